/*
 * Unity's scripts reach the app only through the public static methods, which wrap their arguments
 * in a message on the static Handler, so the work runs later on the UI thread and results return
 * the same way as UnitySendMessage calls. The static fields are all filled in onCreate, so
 * onCreate must have run before any static method is called, since send uses mHandler directly.
 * The static store is read only in onCreate, so it must be set before the activity is created.
 * Only the helper for that store is built.
 */
package com.veldevik.games.DragonVillageTCG;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.skplanet.dodo.IapPlugin;
import com.unity3d.player.UnityPlayer;
import com.veldevik.games.DragonVillageTCG.util.CreateShortcutIcon;
import com.veldevik.games.DragonVillageTCG.util.StaticSet;
import com.veldevik.games.sdk.Veldevik;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's activity: it holds the Unity player and joins the store's billing, the Veldevik login
 * and the shortcut. Unity's scripts call its public static methods; one Handler carries those
 * requests onto the UI thread and the results back to the Unity object "NativeManager".
 */
public class UnityPlayerNativeActivity extends Activity {
	/**
	 * The names must match the strings given to valueOf, for example "googleplay" or "tstore".
	 */
	public enum en_storeType { googleplay, tstore }
	
	// 이 빌드의 스토어
	public static en_storeType store = en_storeType.googleplay;
	
	protected UnityPlayer mUnityPlayer;
	/**
	 * These are static so that the static Unity entry points and the Handler can reach them; each
	 * onCreate replaces all of them.
	 */
	static BillingHelper billingHelper;
	static TstoreBilling tstoreBilling;
	static VeldevikLogin veldevikLogin;
	/**
	 * Created with no looper argument inside onCreate, so it is bound to the UI thread's looper
	 * and every queued request runs there.
	 */
	static Handler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// The SDK's test and debug modes follow the build type.
		Veldevik.setAppTest(BuildConfig.DEBUG);
		Veldevik.setAppDebug(BuildConfig.DEBUG);
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// obj is the String[] that send packed; tstoreCommand posts a Runnable instead,
				// which does not pass through this switch.
				String[] args = (String[]) msg.obj;
				switch (msg.what) {
				case StaticSet.HANDLER_REQUEST_OPEN_MARKET:
					// billingHelper exists only if store was googleplay at onCreate, and
					// tstoreBilling only if it was tstore.
					billingHelper.openMarket(args[0], args[1]);
					break;
				case StaticSet.HANDLER_OPEN_TSTORE_IAP:
					tstoreBilling.PaymentRequest(args[0], args[1]);
					break;
				case StaticSet.HANDLER_REQUEST_OPEN_LOGIN:
					// valueOf throws IllegalArgumentException when the command string names no
					// constant of en_veldevikCommand.
					veldevikLogin.veldevikCommand(VeldevikLogin.en_veldevikCommand.valueOf(args[0]), args[1]);
					break;
				case StaticSet.HANDLER_REQUEST_NSAWALL:
					Veldevik.getCurrentSession().requestUser(args[0]);
					break;
				case StaticSet.HANDLER_RESULT_PURCHASE:
					// Each result goes to a fixed method of the Unity object NativeManager, which
					// the Unity side must define.
					UnityPlayer.UnitySendMessage("NativeManager", "PurchaseComplete", args[0]);
					break;
				case StaticSet.HANDLER_RESULT_ERROR:
					UnityPlayer.UnitySendMessage("NativeManager", "BillingError", args[0]);
					break;
				case StaticSet.HANDLER_RESULT_LOGIN:
					UnityPlayer.UnitySendMessage("NativeManager", "ResultLogin", args[0]);
					break;
				}
			}
		};
		
		if (store == en_storeType.googleplay) {
			billingHelper = new BillingHelper();
			billingHelper.initBillingHelper(this);
		} else {
			tstoreBilling = new TstoreBilling();
			tstoreBilling.mActivity = this;
			tstoreBilling.mPlugin = new IapPlugin(this);
		}
		veldevikLogin = new VeldevikLogin(this);
		new CreateShortcutIcon().ShortcutIcon(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Veldevik.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Veldevik.onPause();
	}
	
	/**
	 * For example, openMarket("dia_1", "p1") queues what=HANDLER_REQUEST_OPEN_MARKET with obj
	 * {"dia_1", "p1"}, and handleMessage then calls billingHelper.openMarket("dia_1", "p1").
	 */
	private static void send(int what, String... args) {
		mHandler.obtainMessage(what, args).sendToTarget();
	}
	
	// 유니티 -> 안드로이드
	public static void openMarket(String productId, String payload) {
		send(StaticSet.HANDLER_REQUEST_OPEN_MARKET, productId, payload);
	}
	
	public static void openTstore(String appid, String pid) {
		send(StaticSet.HANDLER_OPEN_TSTORE_IAP, appid, pid);
	}
	
	/**
	 * This uses post rather than send, which carries only strings, so the int cancel_flag reaches
	 * CommandRequest unchanged.
	 */
	public static void tstoreCommand(final String appid, final String productid, final String method, final int cancel_flag) {
		mHandler.post(new Runnable() {
			public void run() {
				tstoreBilling.CommandRequest(appid, productid, method, cancel_flag);
			}
		});
	}
	
	public static void veldevikCommand(String command, String param) {
		send(StaticSet.HANDLER_REQUEST_OPEN_LOGIN, command, param);
	}
	
	public static void requestNsAwall(String userNo) {
		send(StaticSet.HANDLER_REQUEST_NSAWALL, userNo);
	}
	
	// 안드로이드 -> 유니티
	static void resultPurchase(String json, String payload, String signature, String orderId) {
		try {
			// The receipt and its signature are sent to Unity as one JSON string with four keys.
			JSONObject result = new JSONObject().put("receipt", json).put("payload", payload).put("signature", signature).put("orderId", orderId);
			send(StaticSet.HANDLER_RESULT_PURCHASE, result.toString());
		} catch (JSONException e) {
			// A JSON failure reaches Unity as a BillingError that carries the exception text.
			resultError(e.toString());
		}
	}
	
	static void resultError(String text) {
		send(StaticSet.HANDLER_RESULT_ERROR, text);
	}
	
	static void ResultLogin(String json) {
		send(StaticSet.HANDLER_RESULT_LOGIN, json);
	}
}
