/*
 * A listener with a single onResult, which carries no data.
 */
package com.veldevik.games.sdk;

public interface VeldevikCallbackResult {
	void onResult();
}
