package com.veldevik.games.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The exit dialog, with the finish promotion when there is one. Its exit and cancel buttons take
 * the review ids, as the SDK's R has no others for them.
 */
public class DialogVeldevikFinish extends DialogVeldevikClub implements View.OnClickListener {
	public DialogVeldevikFinish(Context context, String url) {
		super(context, url.trim().length() == 0 ? R.layout.veldevik_finish_default_layout : R.layout.veldevik_finish_layout, R.id.veldevik_exit_promo);
		webView.loadUrl(url);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.veldevik_review_confirm).setOnClickListener(this);
		findViewById(R.id.veldevik_review_cancel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
		Veldevik.getCurrentSession().onFinishCompleted(v.getId() == R.id.veldevik_review_confirm);
	}
}
