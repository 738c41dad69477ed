/*
 * Static helpers: a stable UUID derived from the device id, and scaling of a group's fixed child
 * sizes by the screen density.
 */
package com.veldevik.games.sdk;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import java.util.UUID;

public class VeldevikUtil {
	// 기기 고유값
	public static String getDeviceUUID(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// String.valueOf makes a null id into "null". nameUUIDFromBytes is deterministic, so the
		// same id always gives the same UUID.
		return UUID.nameUUIDFromBytes(String.valueOf(id).getBytes()).toString();
	}
	
	// 고정 픽셀 크기를 화면 밀도에 맞춤
	public static void setViewScale(Activity activity, View view) {
		float density = activity.getResources().getDisplayMetrics().density;
		// The view must be a ViewGroup, or the cast throws ClassCastException.
		ViewGroup group = (ViewGroup) view;
		for(int i = 0; i < group.getChildCount(); i++) {
			ViewGroup.LayoutParams params = group.getChildAt(i).getLayoutParams();
			// Only positive sizes are scaled, so MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay
			// as they are. A width of 100 at density 2.0 becomes 200, and a second call scales it
			// again.
			if(params.width > 0) params.width = (int) (params.width * density);
			if(params.height > 0) params.height = (int) (params.height * density);
		}
		view.requestLayout();
	}
}
