package com.skplanet.iap.unity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the T store IAP plugin's Unity helper: builds a payment request's JSON.
 */
public class PaymentRequestUtil {
	public String makePaymentRequest(String appid, String productId, String productName, String tid, String bpInfo) {
		try {
			return new JSONObject().put("method", "request_purchase").put("param", new JSONObject().put("appid", appid)
					.put("product_id", productId).put("product_name", productName).put("tid", tid).put("bpinfo", bpInfo)).toString();
		} catch (JSONException e) {
			return "";
		}
	}
}
