/*
 * Shows the notice page full-screen with a bar laid over its bottom edge. The bar's check toggle
 * flips a flag and its image, and its close button ends the dialog. On close, a set flag stores
 * the page url through VeldevikShared, then onClose runs, which by default tells the current
 * session closeNotic.
 */
package com.veldevik.games.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The notice page with the "don't show today" bar; closing it goes on to the promotions.
 */
public class DialogVeldevikNotic extends DialogVeldevikClub {
	private boolean check = false;
	private String url;
	
	public DialogVeldevikNotic(Context context, String url) {
		super(context, url);
		this.url = url;
		// The back key and outside taps cannot dismiss this dialog, so the bar's close button is
		// the path that reaches onClose.
		setCancelable(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View bar = View.inflate(getContext(), R.layout.veldevik_today_layout, null);
		addContentView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		
		final ImageView checkImage = bar.findViewById(R.id.veldevik_today_check_image);
		bar.findViewById(R.id.veldevik_today_check).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				check = !check;
				checkImage.setImageResource(check ? R.drawable.veldevik_check_on : R.drawable.veldevik_check_off);
			}
		});
		bar.findViewById(R.id.veldevik_today_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(check) VeldevikShared.setSharedToday(getContext(), url);
				dismiss();
				onClose();
			}
		});
	}
	
	protected void onClose() {
		Veldevik.getCurrentSession().closeNotic();
	}
}
