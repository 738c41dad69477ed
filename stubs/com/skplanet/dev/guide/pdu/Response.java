/*
 * Plain holder of a parsed T store IAP response.
 */
package com.skplanet.dev.guide.pdu;

/**
 * Stand-in for the T store IAP plugin's parsed response.
 */
public class Response {
	public String identifier;
	public String method;
	public String param;
	public Result result = new Result();

	public static class Result {
		public String code;
		public String message;
		public String txid;
		public String receipt;
	}

	public String toString() {
		return "identifier:" + identifier + " method:" + method + " param:" + param + " code:" + result.code
				+ " message:" + result.message + " txid:" + result.txid + " receipt:" + result.receipt;
	}
}
