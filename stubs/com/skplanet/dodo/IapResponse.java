package com.skplanet.dodo;

/**
 * Stand-in for the T store IAP plugin's response: the JSON content that the billing service answered.
 */
public class IapResponse {
	private String content;

	public IapResponse(String content) {
		this.content = content;
	}

	public int getContentLength() {
		return content.length();
	}

	public String getContentToString() {
		return content;
	}
}
