/*
 * Unlike the public class, the constructor takes no item type.
 */
package com.android.vending.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google Play billing's purchase: it reads its fields from the purchase's JSON.
 */
public class Purchase {
	String originalJson;
	String signature;
	JSONObject json;

	public Purchase(String originalJson, String signature) throws JSONException {
		this.originalJson = originalJson;
		this.signature = signature;
		this.json = new JSONObject(originalJson);
	}

	public String getOrderId() {
		return json.optString("orderId");
	}

	public String getSku() {
		return json.optString("productId");
	}

	public String getDeveloperPayload() {
		return json.optString("developerPayload");
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}

	public String toString() {
		return "PurchaseInfo:" + originalJson;
	}
}
