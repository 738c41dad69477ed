/*
 * A listener with two outcomes, cancel and finish, neither with data.
 */
package com.veldevik.games.sdk;

public interface VeldevikCallbackFinish {
	void onCancel();
	void onFinish();
}
