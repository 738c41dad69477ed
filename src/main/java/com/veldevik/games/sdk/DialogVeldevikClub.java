package com.veldevik.games.sdk;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

/**
 * The club page. The other page dialogs build on it: the page alone, or in the view promoId of
 * the layout layoutId, with the page's veldevik:// reports going to onVeldevik.
 */
public class DialogVeldevikClub extends Dialog {
	protected VeldevikWebView webView;
	private int layoutId;
	private int promoId;
	
	public DialogVeldevikClub(Context context, String url) {
		this(context, 0, 0);
		webView.loadUrl(url);
	}
	
	protected DialogVeldevikClub(Context context, int layoutId, int promoId) {
		super(context, R.style.Veldevik_styles_promo);
		this.layoutId = layoutId;
		this.promoId = promoId;
		webView = new VeldevikWebView(context) {
			@Override
			protected void onVeldevik(Uri uri) {
				DialogVeldevikClub.this.onVeldevik(uri);
			}
		};
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(layoutId == 0) {
			setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return;
		}
		setContentView(layoutId);
		ViewGroup promo = findViewById(promoId);
		if(promo != null) promo.addView(webView);
	}
	
	protected void onVeldevik(Uri uri) {
	}
}
