/*
 * Sends payment and command requests through IapPlugin and reports the outcomes to Unity's
 * "NativeManager" object. Plugin callbacks post messages to mUiHandler, and the handler converts
 * each message code into a Unity message or a toast. The caller must set mActivity and mPlugin
 * before making any request. The static appId and pid keep the values of the last payment request
 * so the handler can include them in the receipt JSON.
 */
package com.veldevik.games.DragonVillageTCG;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.skplanet.dev.guide.helper.ConverterFactory;
import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.skplanet.iap.unity.CommandRequestUtil;
import com.skplanet.iap.unity.PaymentRequestUtil;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class TstoreBilling
{
	public Activity mActivity;
	public IapPlugin mPlugin;

	/**
	 * Reset to 0 at the start of each PaymentRequest and set to -1 when the request is rejected or
	 * onError runs.
	 */
	static int ret_code = 0;
	private CommandRequestUtil mCommandRequestUtil = new CommandRequestUtil();
	private PaymentRequestUtil mPaymentRequestUtil = new PaymentRequestUtil();
	static String appId;
	static String pid;

	
	// For communication between  Activity
	private Handler mUiHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Code 100 sends raw text as PurchaseComplete, 110 sends CommandComplete, 101 carries
			// a successful Response that becomes a receipt, and 200 shows a toast.
			if (msg.what == 100)
			{
				UnityPlayer.UnitySendMessage("NativeManager", "PurchaseComplete",	(String)msg.obj);
			}
			else if (msg.what == 110)
			{
				UnityPlayer.UnitySendMessage("NativeManager", "CommandComplete",	(String)msg.obj);
			}
			else if(msg.what == 101)
			{
				// Builds the receipt JSON from the stored appid and pid together with the
				// transaction id and receipt taken from the response.
				Response response = (Response) msg.obj;
				JSONObject json = new JSONObject();
				try {
					json.put("appid", appId);
					json.put("pid", pid);
					json.put("txid", response.result.txid);
					json.put("signdata", response.result.receipt);
				} catch (JSONException e) {
					e.printStackTrace();
					UnityPlayer.UnitySendMessage("NativeManager", "PurchaseComplete",	"Purchase fail");
				}
				UnityPlayer.UnitySendMessage("NativeManager", "PurchaseComplete", json.toString());
			}
			else if(msg.what == 200)
			{
				Toast.makeText(mActivity, (String)msg.obj, Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**
	 * Returns 0 when the plugin accepts the request and gives back a non-empty "req.id", and -1
	 * otherwise. The purchase result comes later through the callback.
	 */
	public int PaymentRequest(String appid, String payid)
	{
		ret_code = 0;
		appId = appid;
		pid = payid;
		String parameter = mPaymentRequestUtil.makePaymentRequest(appid, payid, "", "", "");
		Bundle req = mPlugin.sendPaymentRequest(parameter, new IapPlugin.RequestCallback() {
			@Override
			public void onResponse(IapResponse data) {
				if (data != null && data.getContentLength() > 0) {
					Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
					if (response == null) {
						mUiHandler.obtainMessage(100,
								"onResponse() invalid response data").sendToTarget();
					} else {
						// Only result code "0000" counts as success. Any other code sends
						// BillingError to Unity and a failure toast.
						if(!response.result.code.equals("0000")) {
							UnityPlayer.UnitySendMessage("NativeManager", "BillingError",	"");
							mUiHandler.obtainMessage(200,
									"Failed to request to purchase a item").sendToTarget();
						}
						else
						{
							mUiHandler.obtainMessage(101, response).sendToTarget();
						}
					}
				} else {
					mUiHandler.obtainMessage(100,
							"onResponse() response data is null").sendToTarget();
				}
			}
			
			@Override
			public void onError(String identifier, String errCode, String errMsg) {
				ret_code = -1;
			}
		});
		
		if (req == null) {
			ret_code = -1;
		} else {
			String requestId = req.getString("req.id");
			if (requestId == null || requestId.length() == 0) {
				ret_code = -1;
			}
		}
		
		return ret_code;
	}
	
	/**
	 * The local ret_code hides the static field. It starts at -1 and becomes 0 only when the
	 * plugin returns a non-empty "req.id".
	 */
	int CommandRequest(String appid, String productid, String method, int cancel_flag)
	{
		int ret_code = -1;

		String parameter =
				mCommandRequestUtil.makeCommandRequest(appid, productid, method, cancel_flag);
		
		Bundle req =
				mPlugin.sendCommandRequest(parameter, new IapPlugin.RequestCallback() {
					@Override
					public void onResponse(IapResponse data) {
						// Sends the raw response and its converted form as one text through code
						// 110.
						if (data != null && data.getContentLength() != 0) {
							Response response = ConverterFactory.getConverter().fromJson(data.getContentToString());
							StringBuffer sb = new StringBuffer("onResponse() \n");
							sb.append("From:" + data.getContentToString()).append("\n");
							sb.append("To:" + response.toString());
							mUiHandler.obtainMessage(110, sb.toString()).sendToTarget();
						}
					}
					
					@Override
					public void onError(String identifier, String errCode, String errMsg) {
						// Errors go through code 100, so Unity receives them as PurchaseComplete
						// with the identifier, code and message in the text.
						mUiHandler.obtainMessage(100, "onError() identifier:" + identifier +
								" code:" + errCode + " msg:" + errMsg).sendToTarget();
					}
				});
		
		if (req != null)
		{
			String requestId = req.getString("req.id");
			if (requestId != null && requestId.length() != 0)
			{
				ret_code = 0;
			}
		}
		
		return ret_code;
	}
};
