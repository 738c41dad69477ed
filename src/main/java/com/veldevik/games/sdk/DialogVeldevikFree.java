/*
 * Shows the free-reward page inside the veldevik_free_promo view of its own layout, and passes the
 * page's reward reports and the confirm button's close on to the current session.
 */
package com.veldevik.games.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * The free-reward page. It reports a reward with veldevik://reward?ad_id=ID&coin=N.
 */
public class DialogVeldevikFree extends DialogVeldevikClub {
	public DialogVeldevikFree(Context context, String url) {
		super(context, R.layout.veldevik_promofree_layout, R.id.veldevik_free_promo);
		webView.loadUrl(url);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.veldevik_free_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Veldevik.getCurrentSession().onFreeCompletedFreeClose();
			}
		});
	}
	
	@Override
	protected void onVeldevik(Uri uri) {
		if("reward".equals(uri.getHost())) {
			// Other hosts are ignored; a missing or non-numeric coin value makes parseInt throw
			// NumberFormatException.
			Veldevik.getCurrentSession().onFreeCompletedFreeReward(uri.getQueryParameter("ad_id"), Integer.parseInt(uri.getQueryParameter("coin")));
		}
	}
	
	public void onResume() {
		webView.reload();
	}
}
