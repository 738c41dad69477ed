/*
 * Runs the "TOTAL" request. When the answer arrives, it parses it as JSON and stores the intro,
 * notice and finish urls and the promo list on the current session, then calls responseVeldevik
 * whether or not parsing worked.
 */
package com.veldevik.games.sdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The totalPage.php request: its answer sets the intro, notice, finish and promotion urls.
 */
public class VeldevikHttpTask extends VeldevikHttpTaskUser {
	VeldevikHttpTask() {
		super("TOTAL");
	}
	
	@Override
	protected void onPostExecute(String result) {
		Veldevik session = Veldevik.getCurrentSession();
		try {
			JSONObject json = new JSONObject(result);
			// optString gives "" for a missing key, so a url that is absent is stored as empty.
			session.setUrlIntro(json.optString("intro"));
			session.setUrlNotic(json.optString("notice"));
			session.setUrlFinish(json.optString("finish"));
			
			List<String> list = new ArrayList<String>();
			JSONArray promo = json.optJSONArray("promo");
			// With no "promo" array, an empty list is stored.
			for(int i = 0; promo != null && i < promo.length(); i++) {
				list.add(promo.getString(i));
			}
			session.setUrlPromo(list);
		} catch(Exception e) {
			// Setters that ran before the failure keep their values; those after it are skipped.
			Veldevik.log("total result error -> " + result);
		}
		session.responseVeldevik();
	}
}
