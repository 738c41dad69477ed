package com.veldevik.games.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

/**
 * The sign-in and sign-up pages. The page ends by loading veldevik://success?msg=JSON,
 * veldevik://error?msg=TEXT or veldevik://cancel; back is a cancel.
 */
public class ActivityVeldevik extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		VeldevikWebView webView = new VeldevikWebView(this) {
			@Override
			protected void onVeldevik(Uri uri) {
				VeldevikResult.Type type = VeldevikResult.Type.CANCEL;
				if("success".equals(uri.getHost())) type = VeldevikResult.Type.SUCCESS;
				else if("error".equals(uri.getHost())) type = VeldevikResult.Type.ERROR;
				complete(new VeldevikResult(type, uri.getQueryParameter("msg")));
			}
		};
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
	
	@Override
	public void onBackPressed() {
		// Back does not call super; complete reports the cancel and finishes the activity itself.
		complete(new VeldevikResult(VeldevikResult.Type.CANCEL, ""));
	}
	
	private void complete(VeldevikResult result) {
		Veldevik.getCurrentSession().onAuthCodeCompleted(result);
		finish();
	}
}
