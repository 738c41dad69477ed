/*
 * Writes debug log lines tagged with the name of the method that called Log. The name is found by
 * printing a fresh Throwable's stack trace to a string and parsing the caller's frame. Both
 * overloads parse the same way; the string one drops the " >> " part when given null.
 */
package com.veldevik.games.DragonVillageTCG.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public class Debug {
	private static String LOG_TAG = "UnityPlayerNativeActivity";
	
	public static void Log(String str) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintWriter pw = new PrintWriter(baos);
		new Throwable().printStackTrace(pw);
		pw.flush();
		final String stacktrace = baos.toString();
		pw.close();
		// Line one is the exception name, line two is Log itself, line three is the caller.
		StringTokenizer tok = new StringTokenizer(stacktrace, "\n");
		tok.nextToken(); // 'java.lang.Throwable' 제거
		tok.nextToken(); // 이 메서드를 제거
		final String callerFrame = tok.nextToken(); // 이 메서드를 호출한 호출자 정보
		// A frame such as "at com.x.Foo.bar(Foo.java:10)" splits on space, '<' and '(' into "at",
		// "com.x.Foo.bar", ...; for a constructor frame the '<' cuts "<init>" and leaves
		// "com.x.Foo.".
		tok = new StringTokenizer(callerFrame.trim(), " <(");
		tok.nextToken(); // 'at' 제거
		// The name keeps its full class prefix, e.g. "com.x.Foo.bar".
		final String methodName = tok.nextToken();
		if (str != null) {
			Log.d(LOG_TAG, new StringBuilder(methodName).append("() >> ").append(str).toString());
		} else {
			Log.d(LOG_TAG, new StringBuilder(methodName).append("()").toString());
		}
	}
	
	public static void Log(int num) {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final PrintWriter pw = new PrintWriter(baos);
		new Throwable().printStackTrace(pw);
		pw.flush();
		final String stacktrace = baos.toString();
		pw.close();
		StringTokenizer tok = new StringTokenizer(stacktrace, "\n");
		tok.nextToken(); // 'java.lang.Throwable' 제거
		tok.nextToken(); // 이 메서드를 제거
		final String callerFrame = tok.nextToken(); // 이 메서드를 호출한 호출자 정보
		tok = new StringTokenizer(callerFrame.trim(), " <(");
		tok.nextToken(); // 'at' 제거
		final String methodName = tok.nextToken();
		Log.d(LOG_TAG, new StringBuilder(methodName).append("() >> ").append(String.valueOf(num)).toString());
	}
	
}
