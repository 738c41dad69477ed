/*
 * Shows a full-screen landscape ad page for one advertised app and reports back once that app is
 * installed. The launching Intent supplies the app id, ad URL, package name and two user values.
 * onCreate clears the stored ad record and builds a web view over the whole window, with a bottom
 * bar holding a close button and a check box. Tapping a link in the page opens it outside the app
 * and saves a JSON record of the ad in shared storage. When the activity resumes with that record
 * present, a background check looks for the advertised package and, if it is there, clears the
 * record, reports the step to the current session and closes.
 */
package com.veldevik.games.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.json.JSONObject;

public class ActivityVeldevikAds extends Activity {
	
	/**
	 * Ad values are copied from the launching Intent in onCreate; a string extra the Intent lacks
	 * becomes null, replacing these empty defaults.
	 */
	private int app_id = 0;
	private String app_url = "";
	private String app_package = ""; 
    private String userAn = "";
    private String userNo = "";

    /**
     * Holds the state of the bottom bar's check box; while it is true, closing the activity
     * records app_url through setSharedToday.
     */
    private boolean check = false;
    
    private FrameLayout rootLayout = null;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Sensor landscape is requested only above API level 8 (FROYO).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        
		rootLayout = new FrameLayout(this);         
		setContentView(rootLayout, params);
      
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		// Sets a mostly opaque black window background, with alpha 0xD9 out of 0xFF.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xD9000000));
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		
		
        app_id = getIntent().getIntExtra("app_id", 0);
        app_url = getIntent().getStringExtra("app_url");
        app_package = getIntent().getStringExtra("app_package");

        userAn = getIntent().getStringExtra("userAn");
        userNo = getIntent().getStringExtra("userNo");
        // Clears any record left from an earlier visit, so the onResume that follows onCreate
        // finds nothing to check until a link is tapped here.
        VeldevikShared.setSharedAds(this, "");
        		
		Veldevik.log("ads -> " + app_url);
		createWebViewDefault();                                     
		createNavigation();
		  
        // Runs after both the web view and the bar have been added to rootLayout.
        VeldevikUtil.setViewScale(this, rootLayout);
    }
	
	/**
	 * Layers the no-title full-screen style over each theme applied to the activity; the true
	 * argument lets it override attributes already set.
	 */
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
        super.onApplyThemeResource(theme, resid, first);
        theme.applyStyle(android.R.style.Theme_NoTitleBar_Fullscreen, true);
    }
	
	protected void onResume()
	{
		super.onResume();
		
		String info = VeldevikShared.getSharedAds(this);
		// A blank record means no ad link has been opened since the last clear, so nothing is
		// checked.
		if(info.trim().length() != 0)
		{
			// After returning from the ad link, report the step once the advertised app is installed.
			Thread thread = new Thread(new Runnable() {
		    	public void run() {
		    		// Waits one second before asking the package manager; an interrupted sleep
		    		// just goes straight on to the check.
		    		try { Thread.sleep(1000); } catch(InterruptedException e) {}
		    		// A non-null launch intent is taken as the sign that the package is installed;
		    		// otherwise the record stays and the check repeats on the next resume.
		    		Intent intent = getPackageManager().getLaunchIntentForPackage(app_package);
					if(intent != null) {
						VeldevikShared.setSharedAds(ActivityVeldevikAds.this, "");
						
						Veldevik.getCurrentSession().requestAds_step(userAn, userNo, app_id);
						finish();
					}
		    	}
		    }); 
		    // As a daemon, this thread does not on its own keep the JVM running.
		    thread.setDaemon(true);
	    	thread.start();
		}	
	}

    private void createWebViewDefault() 
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

    	VeldevikWebView webView = new VeldevikWebView(this);
        WebViewClient client = new WebViewClient() {
        	@Override
    		public boolean  shouldOverrideUrlLoading (WebView view, String url)
            {
    			// Every link is handed to whatever app handles ACTION_VIEW for that URL instead of
    			// loading here, which returning true ensures.
    			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        		startActivity(intent);
        		
        		String strInfo = "";
        		try {
					JSONObject json = new JSONObject();
					json.put("app_id", app_id);
					json.put("app_url", app_url);
					json.put("app_package", app_package);
					json.put("an", userAn);
					json.put("un", userNo);
					// Stamps the record with the current time plus 5*60*1000 = 300000 ms, so a tap
					// at 1,000,000 ms stores 1,300,000.
					json.put("time", System.currentTimeMillis() + (5 * 60 * 1000));
					strInfo = json.toString();
				} catch (Exception e) {}
    			// If building the JSON failed, strInfo stays empty, which onResume treats as
    			// having no record.
    			VeldevikShared.setSharedAds(ActivityVeldevikAds.this, strInfo);
    			return true; 
            }

            @Override
            public void onPageFinished(WebView view, String url) 
            {
                super.onPageFinished(view, url);
                // Only the custom web view has a progress indicator to hide, and that indicator
                // may be null.
                if(view instanceof VeldevikWebView) 
                {
                	if(((VeldevikWebView) view).progress != null)
                		((VeldevikWebView) view).progress.setVisibility(View.INVISIBLE);
                }
            }
        };
        webView.setWebViewClient(client);
        
        rootLayout.addView(webView, params);
        webView.loadUrl(app_url);
    }
    
    private void createNavigation() 
    {
        // Creates a full-width bar 50 units high at the bottom; because it is added after the web
        // view, it is drawn over the web view.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 50);
        params.gravity = Gravity.BOTTOM;
        FrameLayout view = (FrameLayout) View.inflate(this, R.layout.veldevik_today_layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            // Also stops taps on the bar from reaching the web view beneath it.
            @Override public void onClick(View v) {} // Block events from passing through. 
        });
        rootLayout.addView(view, params);

        
        ImageView btClose = view.findViewById(R.id.veldevik_today_close);
        btClose.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
        		// Only a checked box stores app_url through setSharedToday before the activity
        		// closes.
        		if(check)
        			VeldevikShared.setSharedToday(ActivityVeldevikAds.this, app_url);
        		finish();
        	}
        });

        LinearLayout btCheck = view.findViewById(R.id.veldevik_today_check);
        btCheck.setOnClickListener(new View.OnClickListener() 
        {
        	@Override
        	public void onClick(View v) 
        	{
        		int idRes = R.drawable.veldevik_check_off;
        		// Flips check and swaps the image to match it.
        		if(check == true) 
        		{
        			check = false;
        			idRes = R.drawable.veldevik_check_off;
					
				} else {
					check = true;
					idRes = R.drawable.veldevik_check_on;
				}
        		// The image is looked up inside the tapped check layout v.
        		ImageView btCheckImage = v.findViewById(R.id.veldevik_today_check_image);
        		btCheckImage.setImageResource(idRes);
        	}
        });
    }
}
