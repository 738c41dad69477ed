package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONObject;

/**
 * Stand-in for the T store IAP plugin and its billing service. A request returns a Bundle with its
 * "req.id"; the answer comes later on the main looper. A payment answers unpaid (code "9100") unless
 * paid is set (only tests set it): then code "0000" with a txid and receipt computed from the request.
 * A command answers "0000" with the method and params it was asked. A request it can't read goes to onError.
 */
public class IapPlugin {
	public static boolean paid = false;
	private static int requests = 0;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface RequestCallback {
		void onResponse(IapResponse data);
		void onError(String identifier, String errCode, String errMsg);
	}

	public IapPlugin(Context context) {
	}

	public Bundle sendPaymentRequest(String request, RequestCallback callback) {
		return send(request, true, callback);
	}

	public Bundle sendCommandRequest(String request, RequestCallback callback) {
		return send(request, false, callback);
	}

	private Bundle send(final String request, final boolean payment, final RequestCallback callback) {
		final String id = "req-" + ++requests;
		handler.post(new Runnable() {
			public void run() {
				try {
					JSONObject asked = new JSONObject(request);
					JSONObject result = new JSONObject().put("code", "0000").put("message", "success").put("txid", "").put("receipt", "");
					if (payment && !paid) {
						result.put("code", "9100").put("message", "payment not made");
					} else if (payment) {
						String txid = "TX" + Integer.toHexString((id + request).hashCode());
						result.put("txid", txid).put("receipt", Base64.encodeToString((txid + ":" + asked.getJSONObject("param")).getBytes("UTF-8"), Base64.NO_WRAP));
					}
					JSONObject answer = new JSONObject().put("identifier", id).put("method", asked.getString("method"))
							.put("param", asked.getJSONObject("param")).put("result", result);
					callback.onResponse(new IapResponse(answer.toString()));
				} catch (Exception e) {
					callback.onError(id, "9999", "unreadable request: " + e.getMessage());
				}
			}
		});
		Bundle bundle = new Bundle();
		bundle.putString("req.id", id);
		return bundle;
	}
}
