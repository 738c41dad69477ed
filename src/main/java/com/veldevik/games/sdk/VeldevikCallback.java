/*
 * A listener for a login flow: success or failure, each with a result string, or a cancel or a
 * guest success.
 */
package com.veldevik.games.sdk;

public interface VeldevikCallback {
	void onSuccess(String result);
	void onFailure(String result);
	void onCancel();
	void onSuccessGuest();
}
