package com.veldevik.games.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.veldevik.games.Settle;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VeldevikTest {
	static final String PAGE = "http://gate.alpha.gameserver.example:28080/page/";
	Activity activity;
	Veldevik session;
	/**
	 * Shared log of callback outcomes, in arrival order; startSession clears it, so each test sees
	 * only its own entries.
	 */
	final List<String> calls = new ArrayList<String>();
	final VeldevikCallbackResult result = new VeldevikCallbackResult() {
		public void onResult() { calls.add("result"); }
	};

	@Before
	public void startSession() throws Exception {
		GameServer.start("stubs/gameserver.json");
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// With test mode on, the expected urls use the alpha hosts on port 28080; tests that
		// switch it off expect the https production hosts instead.
		Veldevik.setAppTest(true);
		Veldevik.initializeSession(activity, "TCG", Veldevik.Market.GOOGLE, Locale.KOREAN, result);
		session = Veldevik.getCurrentSession();
		// The session signals readiness through result, so setup runs the main looper for up to 10
		// s until that entry appears. It then clears the log before the test body runs.
		Settle.until(() -> calls.contains("result"));
		calls.clear();
	}

	/**
	 * Reads the url last loaded into the web view of a club-style dialog; any other Dialog type
	 * fails here with ClassCastException.
	 */
	static String page(Dialog dialog) {
		return shadowOf(((DialogVeldevikClub) dialog).webView).getLastLoadedUrl();
	}

	/**
	 * Simulates the page navigating to url; the assertion requires the client to intercept it by
	 * returning true, so a url the client lets through fails the test.
	 */
	static void report(VeldevikWebView view, String url) {
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	@Test
	public void sessionFetchesUrlsAndSmallPromotionOpensAndCloses() {
		session.openPromoSmall();
		Dialog small = ShadowDialog.getLatestDialog();
		assertEquals(PAGE + "intro.html", page(small));
		session.closePromoSmall();
		assertFalse(small.isShowing());
	}

	@Test
	public void signinOutcomesReachTheCallback() {
		VeldevikCallback callback = new VeldevikCallback() {
			public void onSuccess(String result) { calls.add("success " + result); }
			public void onFailure(String result) { calls.add("failure " + result); }
			public void onCancel() { calls.add("cancel"); }
			public void onSuccessGuest() { calls.add("guest"); }
		};
		// Five outcomes, matched in order by the log checked below: rs 0 gives onSuccess with the
		// raw msg, rs 1 gives onSuccessGuest, and rs 5 gives onFailure with a fixed message. An
		// error url passes its msg to onFailure, and null presses back, giving onCancel.
		String[] reports = {"veldevik://success?msg=" + Uri.encode("{\"rs\":0,\"loginType\":\"N\"}"),
				"veldevik://success?msg=" + Uri.encode("{\"rs\":1}"), "veldevik://success?msg=" + Uri.encode("{\"rs\":5}"),
				"veldevik://error?msg=denied", null};
		for (String report : reports) {
			session.openSignin(callback);
			// getNextStartedActivity removes the intent it returns, so each round reads only the
			// intent its own openSignin started.
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertTrue(intent.getStringExtra("url").startsWith("http://gate.alpha.gameserver.example:28080/auth/?login&gameType=TCG"));
			ActivityVeldevik page = Robolectric.buildActivity(ActivityVeldevik.class, intent).setup().get();
			if (report == null) page.onBackPressed();
			else report((VeldevikWebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0), report);
			// Every outcome, back included, is expected to close the sign-in page.
			assertTrue(page.isFinishing());
		}
		assertEquals("[success {\"rs\":0,\"loginType\":\"N\"}, guest, failure the authentication code request JSON error results.,"
				+ " failure denied, cancel]", calls.toString());
		// Switching test mode off at runtime must move the next sign-in to the https production
		// host.
		Veldevik.setAppTest(false);
		session.openSignin(callback);
		assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").startsWith("https://gate.gameserver.example/auth/?login&"));
	}

	@Test
	public void noticeThenPromotionsEndInResultAndHiddenTodayIsSkippedUntilSignout() {
		session.openNotic(result);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(PAGE + "notice.html", page(notice));
		// Checking today and then closing the notice is expected to show the promotions. This
		// leaves three shown dialogs, with promo2 loaded in the last.
		click(notice, R.id.veldevik_today_check);
		click(notice, R.id.veldevik_today_close);
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals(3, shown.size());
		assertEquals(PAGE + "promo2.html", page(shown.get(2)));
		click(shown.get(1), R.id.veldevik_today_close);
		// Closing a promotion that is not the last reports nothing; result comes only when the
		// last one closes.
		assertTrue(calls.isEmpty());
		click(shown.get(2), R.id.veldevik_today_close);
		assertEquals("[result]", calls.toString());

		// getShownDialogs keeps every dialog shown in this test, so indices count on from the
		// first round. The notice hidden for today is skipped, and promo1 opens directly.
		session.openNotic(result);
		assertEquals(PAGE + "promo1.html", page(ShadowDialog.getShownDialogs().get(3)));
		// Signing out clears the hidden-today mark, so the notice shows again.
		session.setSignout();
		session.openNotic(result);
		assertEquals(PAGE + "notice.html", page(ShadowDialog.getShownDialogs().get(5)));
	}

	@Test
	public void reviewConfirmOpensTheUrlAndCancelDoesNot() {
		// Cancel starts no activity, while confirm starts one whose data is the given url. Both
		// report result once, giving two entries.
		session.openReview("market://details?id=game", result);
		click(ShadowDialog.getLatestDialog(), R.id.veldevik_review_cancel);
		assertNull(shadowOf(activity).getNextStartedActivity());
		session.openReview("market://details?id=game", result);
		click(ShadowDialog.getLatestDialog(), R.id.veldevik_review_confirm);
		assertEquals("market://details?id=game", shadowOf(activity).getNextStartedActivity().getDataString());
		assertEquals("[result, result]", calls.toString());
	}

	@Test
	public void finishExitsOrCancelsWithTheDefaultLayoutWhenThereIsNoFinishUrl() {
		VeldevikCallbackFinish callback = new VeldevikCallbackFinish() {
			public void onCancel() { calls.add("cancel"); }
			public void onFinish() { calls.add("finish"); }
		};
		// With the default finish url the dialog loads finish.html. It reuses the review dialog's
		// cancel and confirm ids.
		session.openFinish(callback);
		assertEquals(PAGE + "finish.html", page(ShadowDialog.getLatestDialog()));
		click(ShadowDialog.getLatestDialog(), R.id.veldevik_review_cancel);
		// An empty finish url selects the layout without the exit promotion view, so the lookup
		// gives null.
		session.setUrlFinish("");
		session.openFinish(callback);
		assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.veldevik_exit_promo));
		click(ShadowDialog.getLatestDialog(), R.id.veldevik_review_confirm);
		assertEquals("[cancel, finish]", calls.toString());
	}

	@Test
	public void freeRewardReportsRewardReloadsOnResumeAndCloses() {
		// The page url must carry gameType=TCG and end with un=7, the device uuid and noLogin=0.
		session.openPromoFree("7", true, new VeldevikCallbackFree() {
			public void onClose() { calls.add("close"); }
			public void onReward(String ad_id, int coin) { calls.add(ad_id + " " + coin); }
		});
		Dialog free = ShadowDialog.getLatestDialog();
		assertTrue(page(free).contains("_freeCharge.total.php?&gameType=TCG"));
		assertTrue(page(free).endsWith("&un=7&uuid=" + VeldevikUtil.getDeviceUUID(activity) + "&noLogin=0"));
		// A reward url is expected to reach onReward with its ad_id and coin, here ad3 and 5.
		report(((DialogVeldevikClub) free).webView, "veldevik://reward?ad_id=ad3&coin=5");
		// The static onResume must reload the open free dialog's web view exactly once.
		Veldevik.onResume();
		assertEquals(1, shadowOf(((DialogVeldevikClub) free).webView).getReloadInvocations());
		click(free, R.id.veldevik_free_confirm);
		assertEquals("[ad3 5, close]", calls.toString());
	}

	@Test
	public void clubOpensAndPhoneAgreementIsKept() {
		session.openClub("7");
		// The .* lets any parameters sit between gameType and un=7.
		assertTrue(page(ShadowDialog.getLatestDialog()).matches("http://club.alpha.gameserver.example:28080/\\?&gameType=TCG.*&un=7"));
		Veldevik.setAppTest(false);
		session.openClub("7");
		assertTrue(page(ShadowDialog.getLatestDialog()).matches("https://club.gameserver.example/\\?&gameType=TCG.*&un=7"));
		session.openPhone(result);
		Dialog phone = ShadowDialog.getLatestDialog();
		report(((DialogVeldevikClub) phone).webView, "veldevik://agree");
		// Idling runs the work queued on the main looper before the dialog's visibility is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(phone.isShowing());
		session.openPhone(result);
		// After agreement, a second openPhone shows no new dialog, since the latest dialog is
		// still the first one. The log still holds two results.
		assertEquals(phone, ShadowDialog.getLatestDialog());
		assertEquals("[result, result]", calls.toString());
	}

	@Test
	public void adOfferLeadsToTheInstallStepAndTheRewardToast() throws Exception {
		// The game's component is registered without a launcher filter, so it counts as installed
		// only once the filter is added below.
		ComponentName installed = new ComponentName("com.example.adgame", "com.example.adgame.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(installed);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		launcher.addCategory(Intent.CATEGORY_DEFAULT);

		session.requestUser("7");
		// requestUser works off the main thread, so the test waits until an offer intent is
		// started.
		Settle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent offer = shadowOf(activity).getNextStartedActivity();
		// app_id 3 and userAn 1001 are what the test expects from the server's data for user 7.
		assertEquals(3, offer.getIntExtra("app_id", 0));
		assertEquals("1001", offer.getStringExtra("userAn"));
		ActivityController<ActivityVeldevikAds> controller = Robolectric.buildActivity(ActivityVeldevikAds.class, offer).setup();
		ActivityVeldevikAds ads = controller.get();
		// The ads activity nests its web view one layout deeper than the sign-in page does.
		VeldevikWebView web = (VeldevikWebView) ((ViewGroup) ((ViewGroup) ads.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.adgame"));
		// A market url is expected to be handed to a new activity rather than loaded in the web
		// view.
		assertEquals("market://details?id=com.example.adgame", shadowOf(ads).getNextStartedActivity().getDataString());

		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(installed, launcher);
		// Pausing and resuming after the launcher filter exists is expected to make the activity
		// see the game, show the success toast and finish.
		controller.pause().resume();
		Settle.until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(activity.getString(R.string.highborw_ads_reward_success), ShadowToast.getTextOfLatestToast());
		assertTrue(ads.isFinishing());

		session.requestUser("7");
		Settle.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// After the reward, the next offer for the same user moves on to app_id 4.
		assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("app_id", 0));
	}
}
