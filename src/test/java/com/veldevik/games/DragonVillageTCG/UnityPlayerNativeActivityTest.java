/*
 * Drives the activity through its static Unity entry points against the game server, which is
 * started from the JSON file before each test. Standard output is captured, and sent() reads the
 * UnitySendMessage lines printed to it. Store flags and payment switches are static, so reset puts
 * them back after each test. start() builds the activity only after setting the store, because
 * onCreate reads the store.
 */
package com.veldevik.games.DragonVillageTCG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.Purchase;
import com.skplanet.dodo.IapPlugin;
import com.veldevik.games.Settle;
import com.veldevik.games.sdk.ActivityVeldevik;
import com.veldevik.games.sdk.ActivityVeldevikAds;
import com.veldevik.games.sdk.R;
import com.veldevik.games.sdk.Veldevik;
import com.veldevik.games.sdk.VeldevikUtil;

import gameserver.GameServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	/**
	 * Holds everything printed during one test; sent() searches it.
	 */
	final ByteArrayOutputStream unity = new ByteArrayOutputStream();
	/**
	 * The real output stream, kept so reset can restore it.
	 */
	final PrintStream out = System.out;
	Activity activity;

	@Before
	public void capture() throws Exception {
		GameServer.start("stubs/gameserver.json");
		// Autoflush is on, so each printed line is in the buffer when sent() reads it.
		System.setOut(new PrintStream(unity, true));
	}

	@After
	public void reset() {
		System.setOut(out);
		// These statics would otherwise carry one test's store and payment outcomes into the next
		// test.
		UnityPlayerNativeActivity.store = UnityPlayerNativeActivity.en_storeType.googleplay;
		IabHelper.paid = false;
		IabHelper.owned.clear();
		IapPlugin.paid = false;
	}

	void start(UnityPlayerNativeActivity.en_storeType store) throws Exception {
		UnityPlayerNativeActivity.store = store;
		// setup() runs create, start and resume; the wait ends once the log shows the session's
		// first answer.
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		Settle.until(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("sample : onResult")));
	}

	/** The last message that reached the Unity object NativeManager's method, after the looper has run. */
	String sent(String method) {
		// Runs the queued Handler messages first, so results still waiting in the queue reach the
		// output.
		shadowOf(Looper.getMainLooper()).idle();
		String last = null;
		// "UnitySendMessage(NativeManager, ResultLogin, {"rs":1})" splits into the piece
		// "ResultLogin, {"rs":1})", which gives {"rs":1}; later matches replace earlier ones, and
		// null means there was none.
		for (String call : unity.toString().split("UnitySendMessage\\(NativeManager, ")) {
			if (call.startsWith(method + ", ")) last = call.substring(method.length() + 2, call.lastIndexOf(')'));
		}
		return last;
	}

	Intent started() {
		// Each call takes the next started activity from the queue and gives null once the queue
		// is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void startMakesTheSessionAndSendsTheShortcutOnce() throws Exception {
		start(UnityPlayerNativeActivity.en_storeType.googleplay);
		assertNotNull(Veldevik.getCurrentSession());
		// A second start must not add a second shortcut broadcast.
		start(UnityPlayerNativeActivity.en_storeType.googleplay);
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(1, broadcasts.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
		Intent shortcut = broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(UnityPlayerNativeActivity.class.getName(), shortcut.getComponent().getClassName());
	}

	@Test
	public void googlePurchaseUnpaidFailsAndPaidCompletesThenIsConsumed() throws Exception {
		start(UnityPlayerNativeActivity.en_storeType.googleplay);
		UnityPlayerNativeActivity.openMarket("dia_1", "p1");
		// With payment off, the billing error text reaches Unity unchanged.
		assertEquals("IabResult: Purchase not paid (response: 1)", sent("BillingError"));

		IabHelper.paid = true;
		UnityPlayerNativeActivity.openMarket("dia_2", "p2");
		JSONObject result = new JSONObject(sent("PurchaseComplete"));
		// The receipt and signature are rebuilt into a Purchase to check that the sku and order id
		// match.
		Purchase purchase = new Purchase(result.getString("receipt"), result.getString("signature"));
		assertEquals("dia_2", purchase.getSku());
		assertEquals("p2", result.getString("payload"));
		assertEquals(purchase.getOrderId(), result.getString("orderId"));
		// An empty owned map shows the bought item was consumed.
		assertTrue(IabHelper.owned.isEmpty());
	}

	@Test
	public void itemsLeftOwnedAreConsumedAtSetup() throws Exception {
		// An item still owned before setup must be consumed during setup.
		IabHelper.owned.put("dia_3", new Purchase("{\"productId\":\"dia_3\",\"orderId\":\"GPA.1\"}", "sig"));
		start(UnityPlayerNativeActivity.en_storeType.googleplay);
		assertTrue(IabHelper.owned.isEmpty());
	}

	@Test
	public void tstorePaymentUnpaidFailsPaidCompletesAndCommandsAnswer() throws Exception {
		start(UnityPlayerNativeActivity.en_storeType.tstore);
		UnityPlayerNativeActivity.openTstore("OA00687830", "0900001");
		// An unpaid payment sends an empty BillingError and shows the failure toast.
		assertEquals("", sent("BillingError"));
		assertEquals("Failed to request to purchase a item", ShadowToast.getTextOfLatestToast());

		IapPlugin.paid = true;
		UnityPlayerNativeActivity.openTstore("OA00687830", "0900002");
		JSONObject result = new JSONObject(sent("PurchaseComplete"));
		assertEquals("OA00687830", result.getString("appid"));
		assertEquals("0900002", result.getString("pid"));
		assertTrue(result.getString("txid").startsWith("TX"));
		assertTrue(result.getString("signdata").length() > 0);

		UnityPlayerNativeActivity.tstoreCommand("OA00687830", "0900002", "request_product_info", 0);
		// The command's answer arrives at NativeManager.CommandComplete.
		assertTrue(sent("CommandComplete").contains("method:request_product_info"));
	}

	/**
	 * Calls the page WebView's client as if the page had loaded url, the way a page reports back.
	 */
	static void report(Activity page, String url) {
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	@Test
	public void loginCommandsReachUnity() throws Exception {
		start(UnityPlayerNativeActivity.en_storeType.googleplay);
		// Before any login the free page url carries the user number 7, the device UUID and
		// noLogin=1.
		assertTrue(freePage().endsWith("&un=7&uuid=" + VeldevikUtil.getDeviceUUID(activity) + "&noLogin=1"));

		// Pairs of the url a page reports and the ResultLogin expected: success passes msg
		// through, and cancel becomes rs 2.
		String[] outcomes = {"veldevik://success?msg=" + Uri.encode("{\"rs\":0,\"loginType\":\"N\"}"), "{\"rs\":0,\"loginType\":\"N\"}",
				"veldevik://success?msg=" + Uri.encode("{\"rs\":1}"), "{\"rs\":1}", "veldevik://cancel", "{\"rs\":2}"};
		for (int i = 0; i < outcomes.length; i += 2) {
			// The second pair goes through sign-up and the others through sign-in.
			UnityPlayerNativeActivity.veldevikCommand(i == 2 ? "openSignup" : "openSignin", "");
			shadowOf(Looper.getMainLooper()).idle();
			// The sign-in page is built from the intent the command started.
			report(Robolectric.buildActivity(ActivityVeldevik.class, started()).setup().get(), outcomes[i]);
			assertEquals(outcomes[i + 1], sent("ResultLogin"));
		}

		UnityPlayerNativeActivity.veldevikCommand("openFinish", "");
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.veldevik_review_confirm).performClick();
		// Confirming the exit dialog gives rs 3.
		assertEquals("{\"rs\":3}", sent("ResultLogin"));

		UnityPlayerNativeActivity.veldevikCommand("openNotic", "");
		shadowOf(Looper.getMainLooper()).idle();
		// The free page and the exit dialog took indices 0 and 1, so the three dialogs from
		// openNotic are at 2 to 4, and closing all of them gives rs 4.
		for (int i = 2; i < 5; i++) {
			ShadowDialog.getShownDialogs().get(i).findViewById(R.id.veldevik_today_close).performClick();
		}
		assertEquals("{\"rs\":4}", sent("ResultLogin"));

		// After a successful login the free page url switches to noLogin=0.
		assertTrue(freePage().endsWith("&noLogin=0"));
	}

	String freePage() {
		UnityPlayerNativeActivity.veldevikCommand("openPrmoFree", "7");
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup promo = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.veldevik_free_promo);
		// The page is the first child of the promo view.
		return shadowOf((WebView) promo.getChildAt(0)).getLastLoadedUrl();
	}

	@Test
	public void openReviewOpensTheStoreOfTheBuild() throws Exception {
		start(UnityPlayerNativeActivity.en_storeType.googleplay);
		UnityPlayerNativeActivity.veldevikCommand("openReview", "");
		shadowOf(Looper.getMainLooper()).idle();
		// In a googleplay build the review confirm opens the market url.
		assertEquals("market://details?id=com.veldevik.games.DragonVillageTCG", started().getDataString());

		start(UnityPlayerNativeActivity.en_storeType.tstore);
		UnityPlayerNativeActivity.veldevikCommand("openReview", "");
		shadowOf(Looper.getMainLooper()).idle();
		// In a tstore build it opens the onestore url while the store app package is absent.
		assertEquals("onestore://common/product/0000687830?view_type=1", started().getDataString());

		PackageInfo tstore = new PackageInfo();
		tstore.packageName = "com.skt.skaf.A000Z00040";
		tstore.applicationInfo = new ApplicationInfo();
		tstore.applicationInfo.packageName = tstore.packageName;
		// Once that package is installed, the review goes to an explicit component with
		// COLLAB_ACTION.
		shadowOf(activity.getPackageManager()).installPackage(tstore);
		UnityPlayerNativeActivity.veldevikCommand("openReview", "");
		shadowOf(Looper.getMainLooper()).idle();
		Intent review = started();
		assertEquals("COLLAB_ACTION", review.getAction());
		assertEquals("com.skt.skaf.A000Z00040.A000Z00040", review.getComponent().getClassName());
	}

	@Test
	public void adOfferRequestOpensTheFirstAd() throws Exception {
		start(UnityPlayerNativeActivity.en_storeType.googleplay);
		UnityPlayerNativeActivity.requestNsAwall("7");
		// The ad request is answered in the background, so the test waits until an activity has
		// been started.
		Settle.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent offer = started();
		assertEquals(ActivityVeldevikAds.class.getName(), offer.getComponent().getClassName());
		assertEquals(3, offer.getIntExtra("app_id", 0));
	}
}
