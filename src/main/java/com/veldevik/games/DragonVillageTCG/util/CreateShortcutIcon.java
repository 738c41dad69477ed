/*
 * Adds a home screen shortcut that launches the imported activity class, and records in a private
 * preference flag that it has done so, so later calls to ShortcutIcon skip it. ShortcutIcon stores
 * the context that every other method reads, checks the flag, and only then builds and sends the
 * launcher broadcast.
 */
package com.veldevik.games.DragonVillageTCG.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;

import com.veldevik.games.DragonVillageTCG.R;
import com.veldevik.games.DragonVillageTCG.UnityPlayerNativeActivity;

public class CreateShortcutIcon {
	
	final String ICON_EXIST_FLAG = "icon_exist_flag";
	/**
	 * Set only by ShortcutIcon, so the other public methods must be called after it.
	 */
	Context _context;
	
	public void ShortcutIcon(Context c) {
		_context = c;
		if (!isShortcutIconExist()) {
			createShortcutIcon();
		}
	}
	
	public void createShortcutIcon() {
		Intent shortcutIntent = new Intent(_context, UnityPlayerNativeActivity.class);
		// NEW_TASK lets the launcher start the activity from outside any task; CLEAR_TOP closes
		// activities above an existing instance instead of stacking a new one.
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Launcher broadcast that installs the home screen shortcut
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "드빌TCG");
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(_context, R.drawable.app_icon);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
 
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        _context.sendBroadcast(intent);
        // sendBroadcast returns no result, so the flag is set whether or not a launcher acted on
        // the broadcast.
        setShortcutIconExist();
	}
	
	public boolean isShortcutIconExist() {
		SharedPreferences pref = _context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		// Defaults to false, so on a fresh install the shortcut is created.
		return pref.getBoolean(ICON_EXIST_FLAG, false);
	}
	
    private void setShortcutIconExist() 
    {
    	SharedPreferences pref = _context.getSharedPreferences("pref", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
    	editor.putBoolean(ICON_EXIST_FLAG, true);
    	editor.commit();
    }
}
