/*
 * A two-button dialog whose layout is set in the constructor, so the buttons can be wired at once.
 * Both buttons dismiss it and call onResultCompleted, but only confirm opens the url.
 */
package com.veldevik.games.sdk;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Asks for a store review: confirm opens the url, cancel does not; both end in onResultCompleted.
 */
public class DialogVeldevikReview extends Dialog implements View.OnClickListener {
	private String url;
	
	public DialogVeldevikReview(Context context, String url) {
		super(context, R.style.Veldevik_styles_promo);
		this.url = url;
		setContentView(R.layout.veldevik_review_layout);
		findViewById(R.id.veldevik_review_confirm).setOnClickListener(this);
		findViewById(R.id.veldevik_review_cancel).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
		if(v.getId() == R.id.veldevik_review_confirm) {
			getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		Veldevik.getCurrentSession().onResultCompleted();
	}
}
