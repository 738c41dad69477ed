package com.skplanet.iap.unity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the T store IAP plugin's Unity helper: builds a command request's JSON.
 */
public class CommandRequestUtil {
	public String makeCommandRequest(String appid, String productId, String method, int cancelFlag) {
		try {
			return new JSONObject().put("method", method).put("param", new JSONObject().put("appid", appid)
					.put("product_id", productId).put("action", cancelFlag)).toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
