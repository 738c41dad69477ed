/*
 * Imitates the billing helper: answers are posted to the main looper, purchase state is shared
 * statically, and paid gates purchases.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Google Play billing. Every answer comes later on the main looper. Setup succeeds;
 * the inventory holds what is owned in this process; a purchase answers unpaid unless paid is set
 * (only tests set it), and then it is computed from the sku and payload and owned until consumed.
 */
public class IabHelper {
	public static final String ITEM_TYPE_INAPP = "inapp";
	public static boolean paid = false;
	public static final Map<String, Purchase> owned = new LinkedHashMap<String, Purchase>();
	private static int orders = 0;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Context and key are ignored, so no billing service is bound and no signature is checked.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
		final Inventory inventory = new Inventory();
		inventory.purchases.putAll(owned);
		handler.post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	/**
	 * Unlike the public helper, no purchase screen or handleActivityResult step occurs; the answer
	 * is posted straight to listener.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnIabPurchaseFinishedListener listener, String payload) {
		IabResult result = new IabResult(1, "Purchase not paid");
		Purchase purchase = null;
		if (paid) {
			try {
				JSONObject json = new JSONObject().put("orderId", "GPA." + (1000 + ++orders)).put("packageName", act.getPackageName())
						.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("developerPayload", payload);
				json.put("purchaseToken", Base64.encodeToString(digest(json.toString()), Base64.NO_WRAP));
				purchase = new Purchase(json.toString(), Base64.encodeToString(digest("signed:" + json), Base64.NO_WRAP));
				owned.put(sku, purchase);
				result = new IabResult(0, "Success");
			} catch (Exception e) {
				result = new IabResult(6, e.toString());
			}
		}
		final IabResult answer = result;
		final Purchase bought = purchase;
		handler.post(new Runnable() {
			public void run() {
				listener.onIabPurchaseFinished(answer, bought);
			}
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		handler.post(new Runnable() {
			public void run() {
				boolean consumed = owned.remove(purchase.getSku()) != null;
				listener.onConsumeFinished(purchase, consumed ? new IabResult(0, "Successful consume of sku " + purchase.getSku())
						: new IabResult(8, "Item not owned: " + purchase.getSku()));
			}
		});
	}

	private static byte[] digest(String text) throws Exception {
		return MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
	}
}
