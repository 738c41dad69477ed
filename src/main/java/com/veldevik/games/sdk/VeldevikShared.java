/*
 * Reads and writes the private preferences file "veldevik", and each write is committed before it
 * returns.
 */
package com.veldevik.games.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VeldevikShared {
	private static SharedPreferences pref(Context context) {
		return context.getSharedPreferences("veldevik", Context.MODE_PRIVATE);
	}
	
	private static String today() {
		// An eight-digit year, month and day string in the device's time zone.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}
	
	// 설치 보상 광고 정보
	public static void setSharedAds(Context context, String info) {
		pref(context).edit().putString("ads", info).commit();
	}
	
	public static String getSharedAds(Context context) {
		return pref(context).getString("ads", "");
	}
	
	// 오늘 하루 보지 않기
	public static void setSharedToday(Context context, String url) {
		pref(context).edit().putString("today:" + url, today()).commit();
	}
	
	public static boolean getSharedToday(Context context, String url) {
		// True only when the stored stamp equals today's, so a mark lapses on its own the next
		// day. A missing key gives "", which is false.
		return today().equals(pref(context).getString("today:" + url, ""));
	}
	
	public static void setClear(Context context) {
		// Removes every key, including the ads info.
		pref(context).edit().clear().commit();
	}
}
