/*
 * A process-wide singleton session that builds server URLs and opens the sign-in, notice,
 * promotion, review, finish, free-view, club and phone-check screens as activities or dialogs.
 * initializeSession must run first: it creates or reuses the session, stores the context, reads
 * the phone number, and through setAppLang applies the locale and starts the first HTTP request.
 * The response, close and on... methods relay outcomes to whichever callback was stored last.
 * Closing the notice chains into the full promotions, and closing those fires the stored result
 * callback. The static test and debug flags are read each time a URL is built or a log line is
 * written.
 */
package com.veldevik.games.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class Veldevik {
	/**
	 * Once a sign-in result has been handled the state becomes END, so onAuthCodeCompleted handles
	 * at most one result per openSignin or openSignup.
	 */
	private enum STATECODE {OPENING_SIGNIN, OPENING_SIGNUP, END };
	public enum Market	{GOOGLE, IOS, ONESTORE, NSTORE};
	
	/**
	 * Created once and then reused; initializeSession only overwrites its fields.
	 */
	private static Veldevik currentSession = null;	
	/**
	 * Read on every getUrl and getClubUrl call, so a change affects only URLs built afterwards.
	 */
	private static boolean isTest = false;
	private static boolean isDebug = false;
	private STATECODE veldevikState;
	
	private DialogVeldevikPromoSmall dialogPromoSmall = null;
	private DialogVeldevikFree dialogFree = null;
	
	private Context context = null;
	private String appType = "";
	private Market appMarket = Market.GOOGLE;
	private Locale appLang = Locale.KOREAN;
	private String appPhone = "";
	private boolean signinGuest = true;
	private boolean signinGoogle = true;
	private boolean signinFacebook = true;
	private boolean phoneAgree = false;
	
	/**
	 * Shared by setAppLang, openNotic, openReview and openPhone; each call overwrites it, so only
	 * the latest caller is notified.
	 */
	private VeldevikCallbackResult veldevikCallbackResult = null;
	private VeldevikCallback veldevikCallback = null;
	private VeldevikCallbackFinish veldevikCallbackFinish = null;
	private VeldevikCallbackFree veldevikCallbackFree = null;
	
	/**
	 * Production base; getUrl returns the test base instead when isTest is set.
	 */
	private final String url = "https://gate.gameserver.example/";
	private String urlIntro = "";
	private String urlFinish = "";
	private String urlNotic = "";
	/**
	 * Emptied by each requestVeldevik and refilled through setUrlPromo.
	 */
	private List<String> urlPromo = new ArrayList<String>();
	private List<VeldevikHttpTaskUser.ObjVeldevikAds> urlAds = new ArrayList<VeldevikHttpTaskUser.ObjVeldevikAds>();
	private String userAn = "";
	private String userNo = "";
	
	private Veldevik() {
	}
	
	// 테스트 서버
	public static void setAppTest(boolean isTest) {
		Veldevik.isTest = isTest;
	}
	// 디버그 로그
	public static void setAppDebug(boolean isDebug) {
		Veldevik.isDebug = isDebug;
	}
	
	// 기본 생성
	public static void initializeSession(Context context, String type, Market market, Locale lang, VeldevikCallbackResult callback) {
		// The order below matters: context must be set before setAppPhone and setAppLang read it,
		// and setAppLang sends the request, so type and market must already be set for
		// getAuthParams.
		if(Veldevik.currentSession == null) {
			Veldevik.currentSession = new Veldevik();
		}

		Veldevik.getCurrentSession().context = context;
		Veldevik.getCurrentSession().setAppType(type);
		Veldevik.getCurrentSession().setAppPhone();
		Veldevik.getCurrentSession().setAppMarket(market);
		Veldevik.getCurrentSession().setAppLang(lang, callback);

		Log.d("Veldevik", "Veldevik : SDK v1.13");
	}
	
	public static Veldevik getCurrentSession() {
		return Veldevik.currentSession;
	}
	
	// 게임명 설정
	private void setAppType(String type) {
		this.appType = type;
	}
	
	// 마켓 설정
	private void setAppMarket(Market market) {
		this.appMarket = market;
	}
	// 언어 설정
	public void setAppLang(Locale lang, VeldevikCallbackResult callback) {
		// Replacing the result callback here means the initial request's completion goes to this
		// callback.
		this.veldevikCallbackResult = callback;
		this.appLang = lang;
		
		//로케일 설정
		Configuration config = new Configuration();    
		config.locale = this.appLang;    
		// Both the JVM default and the app resources are switched, so strings loaded afterwards
		// follow the chosen language.
		Locale.setDefault(this.appLang);
		this.context.getResources().updateConfiguration(config, this.context.getResources().getDisplayMetrics());  
		// Re-requests so the server sees the new la parameter.
		requestVeldevik();
	}
	
	private void setAppPhone() {
		try {
			TelephonyManager tManager = (TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
			// The number is read only when the SIM is ready and an operator name is present;
			// otherwise appPhone keeps its previous value, initially empty.
			if((tManager.getSimState() == TelephonyManager.SIM_STATE_READY) && (tManager.getNetworkOperatorName().length() != 0) && (tManager.getLine1Number() != null)) {
				this.appPhone = tManager.getLine1Number();	
			}
		}
		catch(Exception e) {
			this.appPhone = "";
		}
	}
	
	public void setSigninGuest(boolean status) {
		this.signinGuest = status;
	}
	
	public void setSigninGoogle(boolean status) {
		this.signinGoogle = status;
	}
	
	public void setSigninFacebook(boolean status) {
		this.signinFacebook = status;
	}
	
	public void setUrlIntro(String url) {
		this.urlIntro = url;
	}
	
	public void setUrlFinish(String url) {
		this.urlFinish = url;
	}
	
	public void setUrlNotic(String url) {
		this.urlNotic = url;
	}
	
	public void setUrlPromo(List<String> urlList) {
		// null empties the list; otherwise the given entries are copied in after the old ones are
		// dropped.
		this.urlPromo.clear();
		
		if(urlList != null) {
			this.urlPromo.addAll(urlList);
		}
	}
	
	public void setUrlAds(List<VeldevikHttpTaskUser.ObjVeldevikAds> list) {
		this.urlAds.clear();
		this.urlAds.addAll(list);
	}
	
	public void setUserAn(String an) {
		this.userAn = an;
	}
	
	public void setPhoneAgree(boolean isAgree) {	
		this.phoneAgree = isAgree;
	}
	
	public void setSignout() {
		// Clears the values VeldevikShared has stored for this context.
		VeldevikShared.setClear(this.context);
	}
	
	// 공통 서버
	public String getUrl() {
		String url = this.url;
		
		if(Veldevik.isTest == true) {
			url = "http://gate.alpha.gameserver.example:28080/";
		}
		return url;
	}
	
	// 로그인 서버
	public String getAuthUrl() {
		return new StringBuilder().append(this.getUrl()).append("auth/?").toString();
	}
	
	// 공통 조회
	public String getTotalUrl() {
		return new StringBuilder().append(this.getUrl()).append("totalPage.php?").toString();
	}
	
	// 무료 보기
	public String getFreeUrl() {
		return new StringBuilder().append(this.getUrl()).append("_freeCharge.total.php?").toString();
	}
	
	// 클럽 서버
	public String getClubUrl() {
		String url = "https://club.gameserver.example/?";
		
		if(Veldevik.isTest == true) {
			url = "http://club.alpha.gameserver.example:28080/?";
		}
		return url;
	}
	
	// 본인 확인
	public String getPhoneUrl() {
		return new StringBuilder().append(this.getUrl()).append("auth/?smsNoLogin").toString();
	}
	
	/**
	 * Every parameter starts with '&', so it is appended straight after a URL ending in '?' or a
	 * path word. Example: type "tcg", GOOGLE, KOREAN, empty phone, all sign-ins on gives
	 * "&gameType=tcg&dv=android&hp=&marketType=google&la=ko&hGoogle=1&hFacebook=1&hGuest=1".
	 */
	public String getAuthParams() {
		StringBuilder params = new StringBuilder();
		
		params.append("&gameType=").append(this.appType);
		params.append("&dv=android");
		params.append("&hp=").append(this.appPhone);
		params.append("&marketType=");
		
		if(this.appMarket == Market.GOOGLE) {
			params.append("google");
		}
		else if(this.appMarket == Market.ONESTORE) {
			params.append("onestore");
		}
		else if(this.appMarket == Market.NSTORE) {
			params.append("nstore");
		}
		else if(this.appMarket == Market.IOS) {
			params.append("ios");
		}
		
		params.append("&la=");
		// KOREAN and KOREA share the language "ko", so any Korean locale sends "ko" and every
		// other language sends "en".
		if( (this.appLang.getLanguage().compareToIgnoreCase(Locale.KOREAN.getLanguage()) == 0) || 
			(this.appLang.getLanguage().compareToIgnoreCase(Locale.KOREA.getLanguage()) == 0)) {
			params.append("ko");
		}
		else {
			params.append("en");
		}
		
		params.append("&hGoogle=");
		params.append((this.signinGoogle == true) ? "1" : "0");
		params.append("&hFacebook=");
		params.append((this.signinFacebook == true) ? "1" : "0");
		params.append("&hGuest=");
		params.append((this.signinGuest == true) ? "1" : "0");
		
		return params.toString();
	}
	
	public String getAdsUrl() {
		return new StringBuilder().append(this.getUrl()).append("freeAds_step.php?").toString();
	}
	
	// 통신
	public void requestVeldevik() {
		// Cleared first so the notice, promotion and finish screens see empty URLs until the
		// response sets new ones.
		setUrlIntro("");
		setUrlNotic("");
		setUrlFinish("");
		setUrlPromo(null);
		
		VeldevikHttpTask task = new VeldevikHttpTask();
		String[] param = {new StringBuilder(this.getTotalUrl()).append(this.getAuthParams()).toString()};
		task.execute(param);
	}
	
	public void responseVeldevik() {
		onResultCompleted();
	}
	
	public void responseAds_step(int rs) {
		String msg = "";
		
		// The server result 0 means success; any other value shows the failure text.
		if(rs == 0) {
			msg = this.context.getResources().getString(R.string.highborw_ads_reward_success);
		}
		else {
			msg = this.context.getResources().getString(R.string.highborw_ads_reward_fail);
		}
		toast(msg);
	}
	
	// 설치형 보상 광고: 유저 정보 요청
	public void requestUser(String userNo) {
		this.userNo = userNo;
		// Emptied so reponseUser sees only ads from this request.
		this.urlAds.clear();
		
		VeldevikHttpTaskUser task = new VeldevikHttpTaskUser("INFO");
		task.execute(new StringBuilder(this.getTotalUrl()).append(this.getAuthParams()).append("&un=").append(userNo).toString());
	}
	
	// 오늘 숨기지 않았고 설치되지 않은 첫 광고를 연다
	public void reponseUser() {
		// Skips ads hidden today for their app_url and ads whose package already has a launch
		// intent, i.e. is installed; at most one ad screen opens.
		for(VeldevikHttpTaskUser.ObjVeldevikAds ads : urlAds) {
			if(VeldevikShared.getSharedToday(this.context, ads.app_url) == true) continue;
			if(this.context.getPackageManager().getLaunchIntentForPackage(ads.app_package) != null) continue;
			
			Intent intent = new Intent(this.context, ActivityVeldevikAds.class);
			intent.putExtra("app_id", ads.app_id);
			intent.putExtra("app_url", ads.app_url);
			intent.putExtra("app_package", ads.app_package);
			intent.putExtra("userAn", this.userAn);
			intent.putExtra("userNo", this.userNo);
			this.context.startActivity(intent);
			return;
		}
	}
	
	public void requestAds_step(String an, String un, int app_id) {
		VeldevikHttpTaskUser task = new VeldevikHttpTaskUser("ADS_STEP");
		task.execute(new StringBuilder(this.getAdsUrl()).append(this.getAuthParams()).append("&an=").append(an).append("&un=").append(un).append("&app_id=").append(app_id).toString());
	}
	
	// 로그인
	public void openSignin(VeldevikCallback callback) {
		// Reset from END so the next auth result is accepted.
		this.veldevikState = STATECODE.OPENING_SIGNIN;
		String url = new StringBuilder(this.getAuthUrl()).append("login").append(this.getAuthParams()).toString();
		this.veldevikCallback = callback;
		Intent intent = new Intent(this.context, ActivityVeldevik.class);
		intent.putExtra("url", url);
		((Activity)this.context).startActivity(intent);
	}
	
	// 약관
	public void openSignup(VeldevikCallback callback) {
		this.veldevikState = STATECODE.OPENING_SIGNUP;
		String url = new StringBuilder(this.getAuthUrl()).append("policy").append(this.getAuthParams()).toString();
		this.veldevikCallback = callback;
		Intent intent = new Intent(this.context, ActivityVeldevik.class);
		intent.putExtra("url", url);
		((Activity)this.context).startActivity(intent);
	}
	
	// 공지
	public void openNotic(VeldevikCallbackResult callback) {
		openNotic(callback, false);
	}
	
	public void openNotic(VeldevikCallbackResult callback, boolean show) {
		this.veldevikCallbackResult = callback;
		// Skipped when the URL is blank, or when not forced and hidden today; skipping still calls
		// closeNotic so the chain continues into the promotions.
		if((urlNotic.trim().length() == 0) || (show == false && VeldevikShared.getSharedToday(this.context, urlNotic) == true)) {
			this.closeNotic();
		}
		else {
			DialogVeldevikNotic notic = new DialogVeldevikNotic(this.context, urlNotic);
			notic.show();
		}
	}
	
	@Deprecated
	public void openNotic(String url, boolean show) {
		if(url.trim().length() == 0) return;
		if((show == false && VeldevikShared.getSharedToday(this.context, url) == true)) return;
		
		DialogVeldevikNotic notic = new DialogVeldevikNotic(this.context, url);
		notic.show();
	}
	
	public void closeNotic() {
		this.openPromoFull();
	}
	
	// 프로모션
	public void openPromoFull() {
		int cnt = 0;
		// Every eligible URL gets its own dialog at once; blank URLs and ones hidden today are
		// skipped.
		for(String url:urlPromo) {
			if(url.trim().length() == 0) continue;
			if((VeldevikShared.getSharedToday(this.context, url) == true)) continue;
			
			DialogVeldevikPromoFull promo = new DialogVeldevikPromoFull(this.context, url);
			promo.show();
			
			++cnt;
		}
		
		// With nothing shown, the chain finishes immediately so the result callback still fires.
		if(cnt == 0) {
			this.closePromoFull();
		}
	}
	
	@Deprecated
	public void openPromoFull(String url) {
		if(url.trim().length() == 0) return;
		if((VeldevikShared.getSharedToday(this.context, url) == true)) return;
		
		DialogVeldevikPromoFull promo = new DialogVeldevikPromoFull(this.context, url);
		promo.show();
	}
	
	public void closePromoFull() {
		this.onResultCompleted();
	}
	
	public void openPromoSmall() {
		if(this.urlIntro.trim().length() != 0) {
			// Dismisses any earlier intro dialog first so only one is showing.
			this.closePromoSmall();
			this.dialogPromoSmall = new DialogVeldevikPromoSmall(this.context, this.urlIntro);
			// requestWindowFeature must precede show.
			this.dialogPromoSmall.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.dialogPromoSmall.show();
		}
	}
	
	public void closePromoSmall() {
		try {
			if(this.dialogPromoSmall != null && this.dialogPromoSmall.isShowing()) {
				this.dialogPromoSmall.dismiss();
				this.dialogPromoSmall = null;
			}
		}
		catch(Exception e) {
			this.dialogPromoSmall = null;
		}
	}
	
	// 리뷰
	public void openReview(String url, VeldevikCallbackResult callback) {
		this.veldevikCallbackResult = callback;
		
		DialogVeldevikReview review = new DialogVeldevikReview(this.context, url);
		review.show();
	}
	
	// 종료
	public void openFinish(VeldevikCallbackFinish callback) {
		this.veldevikCallbackFinish = callback;
		DialogVeldevikFinish finish = new DialogVeldevikFinish(this.context, this.urlFinish);
		finish.show();
	}
	
	// 무료보기
	public void openPromoFree(String userNo, boolean isVeldevikLogin, VeldevikCallbackFree callback) {
		this.veldevikCallbackFree = callback;
		
		// Example tail: "&un=42&uuid=<device id>&noLogin=1" when the user is not signed in through
		// this SDK.
		String uuid = VeldevikUtil.getDeviceUUID(this.context);
		
		String url = new StringBuilder().append(this.getFreeUrl()).append(this.getAuthParams()).toString();
		url += "&un=";
		url += userNo;
		url += "&uuid=";
		url += uuid;
		url += "&noLogin=";
		if(isVeldevikLogin == true) {
			url += "0";
		}
		else {
			url += "1";
		}
		
		this.dialogFree = new DialogVeldevikFree(this.context, url);
		this.dialogFree.show();
	}
	
	// 클럽
	public void openClub(String userNo) {
		String url = new StringBuilder(this.getClubUrl()).append(this.getAuthParams()).toString();
		url += "&un=";
		url += userNo;
		DialogVeldevikClub club = new DialogVeldevikClub(this.context, url);
		club.show();
	}
	
	// 본인 확인
	public void openPhone(VeldevikCallbackResult callback) {
		this.veldevikCallbackResult = callback;
		
		// An earlier agreement skips the dialog and completes at once.
		if(this.phoneAgree == true) {
			this.onResultCompleted();
		}
		else {
			String url = this.getPhoneUrl();
			String param = this.getAuthParams();
			DialogVeldevikPhone phone = new DialogVeldevikPhone(this.context, url, param);
			phone.show();
		}
	}
	
	// 콜백
	public void onResultCompleted() {
		// One-shot: the callback is cleared after firing, so repeated calls do nothing until a new
		// callback is stored.
		if(this.veldevikCallbackResult != null) {
			this.veldevikCallbackResult.onResult();
		}
		this.veldevikCallbackResult = null;
	}
	
	public void onAuthCodeCompleted(VeldevikResult result) {
		// Ignores results with no callback or after one result has been handled.
		if(this.veldevikCallback == null || veldevikState == STATECODE.END) return;
		this.veldevikState = STATECODE.END;
	
		String msg = result.getResultMessage();
		
		if(result.isSuccess() == true) {
			try {
				JSONObject json = new JSONObject(msg);
				// rs 0 passes the raw JSON to onSuccess and rs 1 means guest sign-in; any other rs
				// or a parse error reports failure, while a missing or null rs notifies nobody.
				if(json.isNull("rs") == false) {
					if(json.getInt("rs") == 0) {
						this.veldevikCallback.onSuccess(msg);
					}
					else if(json.getInt("rs") == 1) {
						this.veldevikCallback.onSuccessGuest();
					}
					else {
						throw new Exception();
					}
				}
			}
			catch(Exception e) {
				this.veldevikCallback.onFailure("the authentication code request JSON error results.");
			}
		}
		
		else if(result.isError() == true) {
			this.veldevikCallback.onFailure(msg);	
		}
			
		else if(result.isCancel() == true) {
			this.veldevikCallback.onCancel();
		}
	}
	
	public void onFinishCompleted(boolean finish) {
		// With a callback, the caller decides; without one, true ends the process and false does
		// nothing.
		if(this.veldevikCallbackFinish != null) {
			if(finish == true)
				this.veldevikCallbackFinish.onFinish();
			else
				this.veldevikCallbackFinish.onCancel();
		}
		else {
			if(finish == true)
				android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	
	public void onFreeCompletedFreeClose() {
		if(this.veldevikCallbackFree != null) {
			this.veldevikCallbackFree.onClose();
		}
		
		// Cleared on close, so rewards arriving afterwards are not delivered.
		this.veldevikCallbackFree = null;
	}
	
	public void onFreeCompletedFreeReward(String ad_id, int coin) {
		if(this.veldevikCallbackFree != null) {
			this.veldevikCallbackFree.onReward(ad_id, coin);
		}
	}
	
	public static void log(String msg) {
		if(isDebug == true) {
        	Log.d("Veldevik", "Veldevik : " + msg);
    	}
	}
	
	public static void toast(String msg) {
		// Uses the session context, so initializeSession must have run.
		Toast.makeText(Veldevik.getCurrentSession().context, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void onResume() {
		if(Veldevik.getCurrentSession() != null) {
			//로케일 설정
			Configuration config = new Configuration();    
			config.locale = getCurrentSession().appLang;    
			Locale.setDefault(getCurrentSession().appLang);
			getCurrentSession().context.getResources().updateConfiguration(config, getCurrentSession().context.getResources().getDisplayMetrics());
			
			// Only a free-view dialog that is still visible is told to resume.
			if(Veldevik.getCurrentSession().dialogFree != null 
					&& Veldevik.getCurrentSession().dialogFree.isShowing() == true) {
				Veldevik.getCurrentSession().dialogFree.onResume();
			}
		}
	}
	
	/**
	 * Nothing to do on pause.
	 */
	public static void onPause() {
	}
}
