/*
 * Sets up a Veldevik SDK session for the store in use and turns both SDK events and Unity commands
 * into ResultLogin calls. The constructor starts the session and builds the login and finish
 * callbacks, which veldevikCommand later hands to the SDK. Outcomes without their own result
 * string are sent as small JSON objects keyed rs: 1 for guest login, 2 for cancelled login, 3 for
 * finish and 4 for notice closed. isVeldevikLogin is set by a successful login and later passed to
 * the free-reward promotion.
 */
package com.veldevik.games.DragonVillageTCG;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.veldevik.games.sdk.Veldevik;
import com.veldevik.games.sdk.VeldevikCallback;
import com.veldevik.games.sdk.VeldevikCallbackFinish;
import com.veldevik.games.sdk.VeldevikCallbackFree;
import com.veldevik.games.sdk.VeldevikCallbackResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Connects the Veldevik SDK to Unity: it starts a session and passes every login outcome as a JSON
 * string to UnityPlayerNativeActivity.ResultLogin.
 */
public class VeldevikLogin {
    Context mainContext;
	public VeldevikLogin(Context context){

		this.mainContext = context;
        // ONESTORE is chosen only when the static store type is tstore; every other value,
        // googleplay included, maps to GOOGLE.
        Veldevik.Market market;
        if(UnityPlayerNativeActivity.store == UnityPlayerNativeActivity.en_storeType.tstore){
            market = Veldevik.Market.ONESTORE;
        } else{
            market = Veldevik.Market.GOOGLE;
        }
        // The session gets the device's current locale. The result callback only writes a debug
        // log, so Unity is not told when setup finishes.
        Veldevik.initializeSession(context, "TCG", market, mainContext.getResources().getConfiguration().locale, new VeldevikCallbackResult() {
            @Override
            public void onResult() {
                Log.d("", "sample : onResult");
            }
        });

        // Shared by openSignin and openSignup, so both report through the same ResultLogin path.
        callback = new VeldevikCallback() {

            @Override
            public void onSuccess(String result) {
                UnityPlayerNativeActivity.ResultLogin(result);
                try {
                    // Unity already has the raw result, so a parse failure here only leaves
                    // isVeldevikLogin unchanged.
                    JSONObject tObjResult = new JSONObject(result);
                    String tLoginType = tObjResult.getString("loginType");
                    // Only a loginType of "N" sets the flag; other types leave it as it was, and
                    // nothing here resets it to false.
                    if(tLoginType.equals("N")){
                        isVeldevikLogin = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String result) {
                // Failure text is passed on unchanged just like success text, so Unity must tell
                // the two apart from the string itself.
                UnityPlayerNativeActivity.ResultLogin(result);
            }

            @Override
            public void onCancel() {
                UnityPlayerNativeActivity.ResultLogin("{\"rs\":2}");
            }

			@Override
			public void onSuccessGuest() {
				UnityPlayerNativeActivity.ResultLogin("{\"rs\":1}");
			}
        };

        // Used by openFinish. Its cancel callback is empty, so a cancelled finish sends nothing to
        // Unity.
        callbackFinish = new VeldevikCallbackFinish() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {
                UnityPlayerNativeActivity.ResultLogin("{\"rs\":3}");
            }
        };
	}
	VeldevikCallback callback;
    VeldevikCallbackFinish callbackFinish;
    /**
     * Read when opening the free-reward promotion; starts false.
     */
    boolean isVeldevikLogin = false;

    /**
     * 하이브로 SDK 사용시 유니티에서 넘겨받는 커맨드 타입
     * openSignin : 하이브로 로그인 오픈
     * openSignup : 하이브로 회원가입 오픈
     * openNotic : 하이브로 공지 오픈
     * openPromoSmall : 하이브로 작은 프로모션(BI 아래쪽 베르의 멘트) 오픈
     * closePromo : 하이브로 프로모션 제거
     * openReview : 스토어 리뷰 열기
     * openFinish : 하이브로 의무가입 오픈
     * openPrmoFree : 팝업 무료 보상 프로모 오픈
     *
     */
    public enum en_veldevikCommand{
    	openSignin,
    	openSignup,
    	openNotic,
    	openPromoSmall,
    	closePromo,
    	openReview,
    	openFinish,
        openPrmoFree
    }
    /**
     * Runs a command sent from Unity. Every case except openReview uses
     * Veldevik.getCurrentSession(), which relies on the session started in the constructor.
     */
    public void veldevikCommand(en_veldevikCommand _command, String param){
    	switch (_command) {
		case openNotic:
			Veldevik.getCurrentSession().openNotic(new VeldevikCallbackResult() {
				@Override
				public void onResult() {
					UnityPlayerNativeActivity.ResultLogin("{\"rs\":4}");
				}
			});
			break;
		case openSignin:
			Veldevik.getCurrentSession().openSignin(callback);
			break;
		case openSignup:
			Veldevik.getCurrentSession().openSignup(callback);
			break;
		case openPromoSmall:
			Veldevik.getCurrentSession().openPromoSmall();
			break;
		case closePromo:
			Veldevik.getCurrentSession().closePromoSmall();
			break;
		case openReview:
            // openReview needs no session. Only the tstore and googleplay store types open
            // anything; any other type leaves this case without effect.
            if(UnityPlayerNativeActivity.store == UnityPlayerNativeActivity.en_storeType.tstore) {
                // With the store app installed, its review screen is launched by explicit class
                // name and extras; otherwise a store deep link is opened through ACTION_VIEW.
                if (isTstoreInstalled() == true) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
                    intent.setAction("COLLAB_ACTION");
                    // The review URI extra is passed as a byte array, not as a String.
                    intent.putExtra("com.skt.skaf.COL.URI", "PRODUCT_VIEW/0000687830/0/REVIEW".getBytes());
                    intent.putExtra("com.skt.skaf.COL.REQUESTER", "OA00687830");
                    mainContext.startActivity(intent);
                } else {
                    Intent intent = new Intent( Intent.ACTION_VIEW );
                    intent.setData( Uri.parse("onestore://common/product/0000687830?view_type=1") );
                    mainContext.startActivity( intent );
                }
            }else if(UnityPlayerNativeActivity.store == UnityPlayerNativeActivity.en_storeType.googleplay){
                Intent intent = new Intent( Intent.ACTION_VIEW );
                intent.setData( Uri.parse("market://details?id=com.veldevik.games.DragonVillageTCG") );
                mainContext.startActivity( intent );
            }
			break;
        case openFinish:
            Veldevik.getCurrentSession().openFinish(callbackFinish);

            break;
        case openPrmoFree:
            // param is passed through unchanged. The close and reward callbacks are empty, so no
            // result of this promotion reaches Unity.
            Veldevik.getCurrentSession().openPromoFree(param, isVeldevikLogin, new VeldevikCallbackFree() {
                @Override
                public void onClose() {

                }

                @Override
                public void onReward(String s, int i) {

                }
            });
            break;
		default:
			break;
		}
    }
    /**
     * Scans all installed applications and returns true at the first package name that contains
     * the store package string, so names that merely include it also match; an empty list gives
     * false.
     */
    boolean isTstoreInstalled()
    {
        boolean isTstoreInstalled = false;
        PackageManager pm = mainContext.getPackageManager();
        List<ApplicationInfo> appList = pm.getInstalledApplications(0);
        int nSize = appList.size();
        for(int i=0; i<nSize; i++ )
        {
            ApplicationInfo app = appList.get(i);
            if(app.packageName.indexOf("com.skt.skaf.A000Z00040") != -1)
            {
                isTstoreInstalled = true;
                break;
            }
        }
        return isTstoreInstalled;
    }
    
}
