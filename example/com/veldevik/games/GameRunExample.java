package com.veldevik.games;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veldevik.games.DragonVillageTCG.UnityPlayerActivity;
import com.veldevik.games.DragonVillageTCG.UnityPlayerNativeActivity;

import gameserver.GameServer;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the game under Robolectric with the stand-ins: starts the game server's stand-in with -Ddata,
 * launches UnityPlayerActivity for -Dstore, then makes the calls that Unity would make, from -Dcalls
 * ("method arg arg; method arg"), and prints what reaches Unity and what the app shows or starts.
 * It asserts nothing; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunExample {
	Application app;
	Dialog dialog;
	String toast;
	int broadcasts;

	@Test
	public void run() throws Exception {
		GameServer.start(System.getProperty("data", "stubs/gameserver.json"));
		UnityPlayerNativeActivity.store = UnityPlayerNativeActivity.en_storeType.valueOf(System.getProperty("store", "googleplay"));
		app = RuntimeEnvironment.getApplication();
		System.out.println("> start UnityPlayerActivity (" + UnityPlayerNativeActivity.store + ")");
		Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		settle();
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			for (Method method : UnityPlayerNativeActivity.class.getMethods()) {
				if (!method.getName().equals(words[0])) continue;
				Object[] args = new Object[method.getParameterCount()];
				for (int i = 0; i < args.length; i++) {
					String word = i + 1 < words.length ? words[i + 1] : "";
					args[i] = method.getParameterTypes()[i] == int.class ? Integer.parseInt(word) : word;
				}
				System.out.println("> " + call.trim());
				method.invoke(null, args);
				settle();
			}
		}
	}

	/** Lets the main looper and background work settle, then prints what the app showed or started. */
	void settle() throws InterruptedException {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			System.out.println("  started: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
		}
		if (ShadowDialog.getLatestDialog() != dialog && (dialog = ShadowDialog.getLatestDialog()).isShowing()) {
			WebView page = find(dialog.getWindow().getDecorView());
			System.out.println("  dialog: " + dialog.getClass().getSimpleName() + (page == null ? "" : " " + shadowOf(page).getLastLoadedUrl()));
		}
		if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
			System.out.println("  toast: " + (toast = ShadowToast.getTextOfLatestToast()));
		}
		for (; broadcasts < shadowOf(app).getBroadcastIntents().size(); broadcasts++) {
			System.out.println("  broadcast: " + shadowOf(app).getBroadcastIntents().get(broadcasts));
		}
	}

	static WebView find(View view) {
		if (view instanceof WebView) return (WebView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}
}
