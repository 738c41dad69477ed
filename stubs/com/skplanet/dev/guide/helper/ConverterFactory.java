package com.skplanet.dev.guide.helper;

import com.skplanet.dev.guide.pdu.Response;

import org.json.JSONObject;

/**
 * Stand-in for the T store IAP plugin's JSON converter: it parses a response with org.json,
 * and gives null for text that isn't one.
 */
public class ConverterFactory {
	public static ConverterFactory getConverter() {
		return new ConverterFactory();
	}

	public Response fromJson(String text) {
		try {
			JSONObject json = new JSONObject(text);
			JSONObject result = json.getJSONObject("result");
			Response response = new Response();
			response.identifier = json.optString("identifier");
			response.method = json.optString("method");
			response.param = json.optString("param");
			response.result.code = result.getString("code");
			response.result.message = result.optString("message");
			response.result.txid = result.optString("txid");
			response.result.receipt = result.optString("receipt");
			return response;
		} catch (Exception e) {
			return null;
		}
	}
}
