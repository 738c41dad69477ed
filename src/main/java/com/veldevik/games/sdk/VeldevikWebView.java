package com.veldevik.games.sdk;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * A WebView with JavaScript on and a turning loading icon, hidden once a page has loaded. A page
 * reports to the SDK by loading a veldevik:// url, which goes to onVeldevik instead of loading.
 */
public class VeldevikWebView extends WebView {
	public ImageView progress = null;
	
	public VeldevikWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		
		progress = new ImageView(context);
		progress.setImageResource(R.drawable.veldevik_icon_loading);
		addView(progress, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
		progress.startAnimation(AnimationUtils.loadAnimation(context, R.anim.veldevik_progress));
		
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri uri = Uri.parse(url);
				if(!"veldevik".equals(uri.getScheme())) return false;
				onVeldevik(uri);
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progress.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	protected void onVeldevik(Uri uri) {
	}
}
