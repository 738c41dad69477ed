/*
 * Connects the app to Google Play in-app billing through IabHelper and passes completed purchases
 * to UnityPlayerNativeActivity. initBillingHelper must run before openMarket, because it creates
 * mHelper and assigns the three listener fields that the asynchronous calls use. Setup leads to an
 * inventory query, and that query consumes owned items. A purchase started by openMarket saves its
 * payload in mPayload. The purchase listener checks the returned purchase against that payload,
 * reports it to Unity, and then consumes it.
 */
package com.veldevik.games.DragonVillageTCG;

import android.app.Activity;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Inventory;
import com.android.vending.billing.util.Purchase;
import com.veldevik.games.DragonVillageTCG.util.Debug;
import com.veldevik.games.DragonVillageTCG.util.StaticSet;

import java.util.List;

public class BillingHelper {
	/**
	 * Each callback returns early when this is null, so none of them call into a missing helper.
	 */
	IabHelper mHelper;
	Activity act;
	String TAG = "BillingHelper";
	private int mUserNo = -1;
	private int mRNo = -1;
	/**
	 * Product ids that are consumed at startup if the inventory still holds them.
	 */
	private String[] skuArray;
	/**
	 * Payload of the most recent openMarket call, which verifyDeveloperPayload expects to find on
	 * the returned purchase.
	 */
	private String mPayload;

	/**
	 * Call once with the hosting activity before any purchase. The listener fields are assigned
	 * here, so openMarket depends on this call having run first.
	 */
	public void initBillingHelper(Activity _act) {
		skuArray =  new String[] { "dia_1", 
				"dia_2",
				"dia_3",
				"dia_4",
				"dia_5",
				"card_1" };
		act = _act;
		
		String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAp1+9uJ/wuLJ9ILu6ouhbqHCM9hQb1rY7gpn+39ePXyDAGH0yG5zlP2g6Siep/gNDuOCkp64apwWH/4GMjH3DklI+oCudwBLMP/I3JNg6UudvqPpW1yPs8diW131N01/DHIFnZvtIJVhw+rfT291BnYhm7l072aHJjKyf397iZSSRobcgm12FJtHQ80Taqed9k7GeqJ0qjgFUXIPvvkzs4EvQoVSwD77dldIAZ2bnl9+wnmRzvvbTHVQToZVac3jsHERpIYicnh5AfX9DetoP7z10wVrhe4LpRNLHk/m39sU90jfdcwC8UGfyY7jxy61M98dP2+S356v3UpBpzBx4LwIDAQAB";

		mHelper = new IabHelper(_act, base64EncodedPublicKey);

		// On setup failure only a log line is written. On success the inventory query is started
		// and the rest of the work moves to mGotInventoryListener.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Debug.Log("Problem setting up in-app billing >> "
							+ result.getMessage());
					return;
				}

				if (mHelper == null) {
					Debug.Log("mHelper == null");
					return;
				}

				Debug.Log("Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});

		// Listener that's called when we finish querying the items and
		// subscriptions we own
		mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			public void onQueryInventoryFinished(IabResult result,
					Inventory inventory) {
				Log.d(TAG, "Query inventory finished.");
				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null) {
					Debug.Log("mHelper == null");
					return;
				}

				// Is it a failure?
				if (result.isFailure()) {
					Debug.Log("Failed to query inventory >> " + result);
					return;
				}

				if (inventory == null) {
					Debug.Log("inventory == null");
				}
				
				Debug.Log("Query inventory was successful.");
				
				// Check for data in the inventory and consume the purchase!
				List<String> inventoryList = inventory.getAllOwnedSkus(IabHelper.ITEM_TYPE_INAPP);
				// Consumes every owned in-app item, because a consumable item cannot be bought
				// again until Play records it as consumed.
				for (int i = 0; i < inventoryList.size(); i++) {
					Purchase premiumPurchase = inventory.getPurchase(inventoryList.get(i));
					if (premiumPurchase != null) {
						mHelper.consumeAsync(premiumPurchase, mConsumeFinishedListener);
					}
				}
				
				// remove SKU in inventory
				for (int i = 0; i < skuArray.length; i++) {
					if (inventory.hasPurchase(skuArray[i])) {
						mHelper.consumeAsync(inventory.getPurchase(skuArray[i]), mConsumeFinishedListener);
					}
				}
				

				Debug.Log("Initial inventory query finished; enabling main UI.");
			}

		};
		
		
		 mPurchaseFinishedListener = new
				  IabHelper.OnIabPurchaseFinishedListener() { public void
				  onIabPurchaseFinished(IabResult result, Purchase purchase) {
				  Debug.Log("Purchase finished: " + result + ", purchase: " +
				  purchase);
				  
		          // if we were disposed of in the meantime, quit.
		    	  if (mHelper == null) {
		    		  Debug.Log("Error purchasing0: " + result);
		              UnityPlayerNativeActivity.resultError(result.toString());
		    		  return;
		    	  }
		          
		          // Both failure paths pass the result text to
		          // UnityPlayerNativeActivity.resultError so the game can react.
		          if (result.isFailure()) { 
		        	  Debug.Log("Error purchasing1: " + result);
		              UnityPlayerNativeActivity.resultError(result.toString());
		        	  return; 
		        	  }
				  
				  // A payload mismatch stops here, so Unity gets no result and the purchase is
				  // left unconsumed.
				  if (!verifyDeveloperPayload(purchase)) {
				  Debug.Log("Error purchasing. Authenticity verification failed.");
					  return; 
				  }
				  
				  Debug.Log("Purchase successful.");
				  String payload = purchase.getDeveloperPayload();

				  String purchaseJson = purchase.getOriginalJson();
				  String signature = purchase.getSignature();
				  String orderId = purchase.getOrderId();
				  // Unity receives the receipt JSON, signature and order id before consumption
				  // starts.
				  UnityPlayerNativeActivity.resultPurchase(purchaseJson, payload, signature, orderId);
				  

				  
				  // 구매 처리 
				  mHelper.consumeAsync(purchase, mConsumeFinishedListener); 
		 }

		};
		 
		// Only logs the outcome; success and failure lead to no further action.
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				Debug.Log("Consumption finished. Purchase: " + purchase + ", result: " + result);

				if (mHelper == null) {
					Debug.Log("mHelper == null");
					return;
				}

				if (result.isSuccess()) {
					Debug.Log("Consumption successful. Provisioning.");
				} else {
					Debug.Log("Error while consuming: " + result);
				}
				Debug.Log("End consumption flow.");
			}
		};

	}
	
	/**
	 * A null on either side counts as empty, so a null stored payload matches a null purchase
	 * payload. Otherwise the two strings must match exactly, including case.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		String expected = mPayload == null ? "" : mPayload;

		return expected.equals(payload == null ? "" : payload);
	}
	
	/**
	 * Saves the payload first so the purchase callback can verify it, then starts the Play
	 * purchase flow with the request code from StaticSet.
	 */
	public void openMarket(String productId, String payload) { 
		mPayload = payload;
		mHelper.launchPurchaseFlow(act, productId, StaticSet.RC_REQUEST_INAPP_GOOGLE, mPurchaseFinishedListener, payload);
		
	}
	
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener;

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;

}
