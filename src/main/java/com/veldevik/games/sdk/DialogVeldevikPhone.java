package com.veldevik.games.sdk;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

/**
 * The phone check page, posted with the auth params. The page ends by loading a veldevik:// url,
 * veldevik://agree when the user agreed.
 */
public class DialogVeldevikPhone extends DialogVeldevikClub {
	public DialogVeldevikPhone(Context context, String url, String param) {
		super(context, 0, 0);
		webView.postUrl(url, param.getBytes());
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Veldevik.getCurrentSession().onResultCompleted();
			}
		});
	}
	
	@Override
	protected void onVeldevik(Uri uri) {
		if("agree".equals(uri.getHost())) Veldevik.getCurrentSession().setPhoneAgree(true);
		dismiss();
	}
}
