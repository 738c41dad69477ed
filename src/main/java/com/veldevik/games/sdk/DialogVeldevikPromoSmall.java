package com.veldevik.games.sdk;

import android.content.Context;
import android.view.Gravity;

/**
 * The small intro promotion at the bottom of the screen; Veldevik.closePromoSmall() dismisses it.
 */
public class DialogVeldevikPromoSmall extends DialogVeldevikClub {
	public DialogVeldevikPromoSmall(Context context, String url) {
		super(context, url);
		getWindow().setGravity(Gravity.BOTTOM);
	}
}
