/*
 * Runs one HTTP request off the main thread and passes the parsed reply to the current session,
 * choosing how to parse it by the type string given to the constructor. doInBackground reads the
 * whole response body from the URL in params[0]. onPostExecute then handles "INFO" and "ADS_STEP"
 * replies, comparing the type case-insensitively, and does nothing more for any other type.
 */
package com.veldevik.games.sdk;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VeldevikHttpTaskUser extends AsyncTask<String, Void, String> 
{
	private String type = "";
	
	VeldevikHttpTaskUser(String type)
	{
		this.type = type;
	}
	
	@Override
	protected String doInBackground(String... params) 
	{
		HttpURLConnection urlConnection = null;
		try
		{
			URL url = new URL(params[0]);
			
			Veldevik.log("user -> " + params[0]);

			urlConnection = (HttpURLConnection) url.openConnection();
			// Any failure, including one where getInputStream throws, ends in the empty string
			// returned below.
			InputStream inputStream = urlConnection.getInputStream();
			if (inputStream != null) 
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer buffer = new StringBuffer();
				String line = "";

				// Each line gets a trailing newline, so a non-empty result always ends with one.
				while ((line = reader.readLine()) != null) 
					buffer.append(line + "\n");
		
				reader.close();
				return buffer.toString();
			}
		} catch(Exception e) {
		} finally {
			if(urlConnection != null) urlConnection.disconnect();
		}

		return "";
	}
	
	/**
	 * Holds one entry from the freeAds array; the JSON key app_no fills app_id.
	 */
	class ObjVeldevikAds
	{
		int app_id;
		String app_url;
		String app_package;
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		if(type.compareToIgnoreCase("INFO") == 0)
		{
			try
			{
				// An empty result makes this throw, and reponseUser below still runs. Parsing
				// stops at the first bad entry, so "an" may already be set while setUrlAds is
				// never called.
				JSONObject json = new JSONObject(result);
				
				if(!json.isNull("an"))
				{
					// "an" is read as an integer and stored as its decimal string, so 42 becomes
					// "42".
					int nUserAn = json.getInt("an");
					Veldevik.getCurrentSession().setUserAn(String.valueOf(nUserAn));
				}
				
				if(!json.isNull("freeAds"))
				{
					Veldevik.log("init result(freeAds) -> " + json.getString("freeAds"));
					
				    List<ObjVeldevikAds> list = new ArrayList<ObjVeldevikAds>();
				    JSONArray jsonArray = json.getJSONArray("freeAds");
				    for(int i=0;i < jsonArray.length();i++)
				    {
				        JSONObject jsonObject = jsonArray.getJSONObject(i);
				        
				        ObjVeldevikAds obj = new ObjVeldevikAds();
				        obj.app_id = jsonObject.getInt("app_no");
				        obj.app_url = jsonObject.getString("url");
				        obj.app_package = jsonObject.getString("package");
				        list.add(obj);
				    }
				    Veldevik.getCurrentSession().setUrlAds(list);
				}				
			}catch(Exception e) {}
			
			Veldevik.getCurrentSession().reponseUser();
		}
		else if(type.compareToIgnoreCase("ADS_STEP") == 0)
		{
			// The value stays -1 when the reply is empty, is not JSON, or has no integer "rs".
			int rs = -1;
			try
			{
				JSONObject json = new JSONObject(result);
				rs = json.getInt("rs");
			}catch(Exception e) {}
			
			Veldevik.getCurrentSession().responseAds_step(rs);
		}
		
		super.onPostExecute(result);
	}	
}
