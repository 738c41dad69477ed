package com.veldevik.games.sdk;

import android.content.Context;

/**
 * A full promotion with the "don't show today" bar; closing the last one open ends the promotions.
 */
public class DialogVeldevikPromoFull extends DialogVeldevikNotic {
	private static int open = 0;
	
	public DialogVeldevikPromoFull(Context context, String url) {
		super(context, url);
		++open;
	}
	
	@Override
	protected void onClose() {
		if(--open == 0) Veldevik.getCurrentSession().closePromoFull();
	}
}
