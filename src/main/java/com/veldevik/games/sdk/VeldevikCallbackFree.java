/*
 * A listener for the free-reward flow: a close, or a reward given as an ad id and a coin count.
 */
package com.veldevik.games.sdk;

public interface VeldevikCallbackFree {
	void onClose();
	void onReward(String ad_id, int coin);
}
