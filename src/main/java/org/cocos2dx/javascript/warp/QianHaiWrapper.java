/*
 * Bridges a Cocos game to third-party ad and analytics SDKs: it initialises both libraries after a
 * phone-state permission request and forwards the activity lifecycle to them. It also loads and
 * shows rewarded videos, interstitials and a banner when the game asks through JSON strings
 * carrying an "AdId". Each ad kind keeps its own flags, filled in by SDK listener callbacks. Those
 * callbacks answer the game through GameSdkBridge with a JSON object whose "isUnusualOver" and
 * "click" values are the strings "0" or "1". After reporting, the rewarded and interstitial paths
 * preload the next ad unless the report came from a load failure. Every method that casts
 * getContext() needs the context to be an Activity, and AppActivity for the banner.
 */
package org.cocos2dx.javascript.warp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.bun.miitmdid.core.JLibrary;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.cocos2dx.javascript.libs.utils.PPermissionHelper;
import org.cocos2dx.javascript.service.SDKClass;
import org.json.JSONException;
import org.json.JSONObject;

public class QianHaiWrapper extends SDKClass {

    private static String TAG = "QianHaiWrapper";

    private static Handler mHandler = new Handler() {
    };
    /**
     * Placement id from the last loadRewardVideoAd call; callPlayRewardVideoCallback preloads from
     * it after each report, so the initial value is used only if a report comes before any load.
     */
    private String curRewardVideoId = "60";
    /**
     * Empty until loadInterstitialAd first runs; callPlayInterstitialCallback reloads from it.
     */
    private String curInterstitialId = "";

    private ATRewardVideoAd mRewardVideoAd = null;
    private String reward_video_child_id = "";
    private ATInterstitial mInterstitialAd = null;
    private String interstitial_child_id = "";

    private ATBannerView mBannerAd = null;
    private String banner_child_id = "";

    /**
     * Milliseconds of the last load request, compared in playRewardVideoAd and showInterstitialAd
     * so a show request starts a fresh load at most once per 10 seconds.
     */
    private Long rewardVideoLoadTimeStamp = 0L;
    private Long interstitialLoadTimeStamp = 0L;

    /**
     * Guards setRewardVideoAdListener so the listener is attached once, to the single
     * ATRewardVideoAd that loadRewardVideoAd creates.
     */
    private boolean addRewardVideoListener = false;
    /**
     * Set by the loaded callback and cleared by callPlayRewardVideoCallback, so it means an ad has
     * loaded since the last report.
     */
    private boolean rewardVideoLoaded = false;
    /**
     * Set when the game asks to play, cleared once show() is called or a result is reported; the
     * loaded callback shows the ad only while this is true.
     */
    private boolean rewardVideoWaitingPlay = false;
    private boolean addInterstitialListener = false;
    private boolean interstitialLoaded = false;
    private boolean interstitialWaitingPlay = false;
    /**
     * The flags below are JSON string values, not booleans, because callPlayRewardVideoCallback
     * and callPlayInterstitialCallback put them into the reported object as they are.
     */
    private String isUnusualOver = "0";
    /**
     * "1" only after a load failure, and it stops callPlayRewardVideoCallback from reloading, so a
     * failing placement is not retried in a loop.
     */
    private String reward_video_load_err = "0";
    private String isRewardVideoClick = "0";
    private String isInterstitialClick = "0";
    private String isInterstitialUnusualOver = "0";
    private String interstitial_load_err = "0";

    @Override
    public void applicationCreate(Context context) {
        super.applicationCreate(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // 初始化安全库
        try {
            // Runs before requestPermission, so it is attempted before either permission branch
            // reaches initSDK.
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            // 初始化失败时忽略异常
            e.printStackTrace();
        }
        // 动态申请权限
        requestPermission();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the permission helper can finish the request started in
        // requestPermission; the cast means getContext() must be an Activity.
        PPermissionHelper.getInstance().onActivityResult(((Activity) getContext()), requestCode, resultCode, data);
    }

    @Override
    public void onDestroy(Context context) {
        super.onDestroy(context);
    }

    @Override
    public void onResume(Context context) {
        super.onResume(context);
        // Paired with AppLog.onPause in onPause so the analytics library sees each resume and
        // pause of the activity.
        AppLog.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.onPause(getContext());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PPermissionHelper.getInstance().onRequestPermissionsResult(((Activity) getContext()), requestCode, permissions, grantResults);
    }

    public void requestPermission() {
        // 申请读取手机状态权限，无论结果如何都会初始化SDK
        PPermissionHelper.getInstance().requestPermission((Activity) getContext(), new PPermissionHelper.PermissionGrant() {
            @Override
            public void onPermissionGranted() {
                Log.i(TAG, " onPermissionGranted");
                initSDK();
                setSplashAd();
            }

            @Override
            public void onPermissionRefuse() {
                Log.i(TAG, " onPermissionRefuse");
                initSDK();
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    private void initSDK() {
        /**
         * SDK初始化，传入Context、appID以及appKey
         */
        ATSDK.setNetworkLogDebug( false );
        Log.i( TAG, "TopOn SDK version: " + ATSDK.getSDKVersionName() );
        // Ad SDK and AppLog setup happen only from the permission callbacks, so neither runs until
        // the READ_PHONE_STATE request is answered.
        ATSDK.init(getContext(), "YOUR_TOPON_APP_ID","YOUR_TOPON_APP_KEY");
        InitConfig config = new InitConfig("YOUR_APPLOG_APP_ID", "1001");
        config.setUriConfig(0);
        config.setEnablePlay(true); //开启游戏时长统计
        config.setAbEnable(true);
        config.setAutoStart(true);
        // AppLog is given SDKWrapper's context while the ad SDK above is given getContext().
        AppLog.init(SDKWrapper.getInstance().getContext(), config);
    }

    @Override
    public void submitRoleData(String data) {
        super.submitRoleData(data);
    }

    @Override
    public void preloadRewardVideoAd(String params) {
        Log.i(TAG, "视频预加载");
        try {
            // params must be a JSON object with a string "AdId"; bad JSON or a missing key throws
            // JSONException, which is printed, and no load starts.
            JSONObject jsonObject = new JSONObject(params);
            String adId = jsonObject.getString("AdId");
            loadRewardVideoAd(adId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Click and error flags are reset, and the abnormal flag set until the play ends or rewards,
     * before the check so the callback for this play does not carry values from an earlier one.
     */
    @Override
    public void playRewardVideoAd(String params) {
        Log.d(TAG, "playRewardVideoAd");
        // Set before the loaded check so that a load finishing later still shows the ad through
        // onRewardedVideoAdLoaded.
        rewardVideoWaitingPlay = true;
        Log.d(TAG, "播放激励视频播放激励视频_________" + rewardVideoLoaded);
        isRewardVideoClick = "0";
        reward_video_load_err = "0";
        // Starts as abnormal; only onRewardedVideoAdPlayEnd or onReward turn it back to "0", so a
        // close without either is reported as an unusual end.
        isUnusualOver = "1";
        if(rewardVideoLoaded) {
            onPlayRewardVideoAd();
        }else if(rewardVideoLoadTimeStamp + 10000 < System.currentTimeMillis()){
            try {
                JSONObject jsonObject = new JSONObject(params);
                String adId = jsonObject.getString("AdId");
                loadRewardVideoAd(adId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void onPlayRewardVideoAd(){
        Log.d(TAG, "播放激励视频");
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // If the SDK says the ad is not ready, it loads again and leaves
                // rewardVideoWaitingPlay true, so the next loaded callback retries the show.
                if(mRewardVideoAd.isAdReady()) {
                    mRewardVideoAd.show((Activity) getContext());
                    rewardVideoWaitingPlay = false;
                }else{
                    mRewardVideoAd.load();
                }
            }
        });
    }

    private void setRewardVideoAdListener(){
        if(mRewardVideoAd != null && !addRewardVideoListener ) {
            mRewardVideoAd.setAdListener(new ATRewardVideoListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    Log.d(TAG, "激励视频加载成功");
                    rewardVideoLoaded = true;
                    // A preload that finishes with no pending request only marks the ad loaded;
                    // the show waits for playRewardVideoAd.
                    if(rewardVideoWaitingPlay) onPlayRewardVideoAd();
                }

                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    Log.e(TAG, "激励视频错误:" + adError.getFullErrorInfo());
                    // Marks a load error so callPlayRewardVideoCallback reports an unusual end and
                    // skips its reload.
                    isUnusualOver = "1";
                    reward_video_load_err = "1";
                    callPlayRewardVideoCallback();
                }

                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    Log.e(TAG, "激励视频播放开始");
                    // Keeps the network placement id of the ad actually being shown, taken from
                    // the ad info on play start.
                    reward_video_child_id = atAdInfo.getNetworkPlacementId();
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    Log.e(TAG, "激励视频播放结束");
                    // A video that plays to the end is reported as a normal finish even if
                    // onReward does not arrive.
                    isUnusualOver = "0";
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    Log.e(TAG, "激励视频播放失败:" + adError.getFullErrorInfo());
                    isUnusualOver = "1";
                    // Play failure reports right away; reward_video_load_err stays "0", so the
                    // callback still preloads the next ad.
                    callPlayRewardVideoCallback();
                }

                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    Log.e(TAG, "激励视频关闭");
                    // Closing is the normal reporting point; the flags hold whatever the play,
                    // end, reward and click callbacks set since playRewardVideoAd.
                    callPlayRewardVideoCallback();
                }

                @Override
                public void onReward(ATAdInfo entity) {
                    Log.i(TAG, "下发奖励");
                    isUnusualOver = "0";
                }

                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    isRewardVideoClick = "1";
                }
            });
            // Set after attaching so later calls do not replace the listener.
            addRewardVideoListener = true;
        }
    }

    /**
     * Reports the result, then clears the loaded and waiting flags and preloads the next ad from
     * curRewardVideoId, except after a load failure so failures do not chain into further loads.
     */
    private void callPlayRewardVideoCallback() {
        try {
            // After a full watch with a click the game receives {"isUnusualOver":"0","click":"1"}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isUnusualOver", isUnusualOver);
            jsonObject.put("click",isRewardVideoClick);
            // The game is told first, then the flags are cleared, so a new play request during the
            // reload sees a not-yet-loaded ad.
            GameSdkBridge.callPlayPCRewardVideoCallback(jsonObject.toString());
            rewardVideoLoaded = false;
            rewardVideoWaitingPlay = false;
            if(!"1".equals(reward_video_load_err)) loadRewardVideoAd(curRewardVideoId);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "rewardVideoAd 视频关闭错误");
        }
    }

    /**
     * The ad object is built only on the first call, so its placement is the first id passed;
     * later ids only update curRewardVideoId and the timestamp before the existing object is
     * loaded again.
     */
    private void loadRewardVideoAd(String adId){
        curRewardVideoId = adId;
        rewardVideoLoadTimeStamp = System.currentTimeMillis();
        Log.i("x现在播放的视频id","x现在播放的视频id" + adId);
        if (mRewardVideoAd == null){
            // The ad object is bound to this adId; later calls reuse it and only call load()
            // again.
            mRewardVideoAd = new ATRewardVideoAd(getContext(), adId);
            setRewardVideoAdListener();
        }
        mRewardVideoAd.load();
    }

    @Override
    public void reportRegister() {
        // Sends a registration event with fixed arguments on every call.
        GameReportHelper.onEventRegister("wechat", true);
    }

    /**
     * Sends a purchase event with fixed arguments, independent of any game state.
     */
    @Override
    public void reportPurchase() {
        // 上报支付事件
        GameReportHelper.onEventPurchase("gift", "flower", "008", 1, "wechat", "¥", true, 1);
    }

    @Override
    public void showInterstitialAd(String params) {
        Log.d(TAG, "showInterstitialAd");
        interstitialWaitingPlay = true;
        // Unlike the rewarded path, an interstitial counts as normal unless a load or video error
        // sets this to "1".
        isInterstitialUnusualOver = "0";
        interstitial_load_err = "0";
        Log.d(TAG, "播放插屏视频_________" + interstitialLoaded);
        isInterstitialClick = "0";
        if(interstitialLoaded) {
            onPlayInterstitialAd();
        }else if(interstitialLoadTimeStamp + 10000 < System.currentTimeMillis()){
            try {
                JSONObject jsonObject = new JSONObject(params);
                String adId = jsonObject.getString("AdId");
                loadInterstitialAd(adId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void onPlayInterstitialAd(){
        Log.d(TAG, "播放插屏广告");
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // When not ready it loads again, keeping interstitialWaitingPlay true so
                // onInterstitialAdLoaded retries the show.
                if(mInterstitialAd.isAdReady()) {
                    mInterstitialAd.show((Activity) getContext());
                    interstitialWaitingPlay = false;
                }else{
                    mInterstitialAd.load();
                }
            }
        });
    }

    private void loadInterstitialAd(String adId){
        curInterstitialId = adId;
        Log.i("x现在播放的插屏id","x现在播放的插屏id" + adId);
        //当前时间戳
        interstitialLoadTimeStamp = System.currentTimeMillis();
        if(mInterstitialAd == null){
            // As with rewarded video, the first adId fixes the placement of the reused object.
            mInterstitialAd = new ATInterstitial(getContext(), adId);
            setInterstitialAdListener();
        }
        mInterstitialAd.load();
    }

    private void setInterstitialAdListener(){
        if(mInterstitialAd != null && !addInterstitialListener ) {
            mInterstitialAd.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    Log.e(TAG, "插屏加载成功");
                    interstitialLoaded = true;
                    // Shows at once only if the game already asked; otherwise the loaded ad waits
                    // for showInterstitialAd.
                    if(interstitialWaitingPlay) onPlayInterstitialAd();
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    Log.e(TAG, "onInterstitialAdLoadFail:" + adError.getFullErrorInfo());
                    isInterstitialUnusualOver = "1";
                    // The error flag makes callPlayInterstitialCallback skip its reload after this
                    // report.
                    interstitial_load_err = "1";
                    callPlayInterstitialCallback();
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    isInterstitialClick = "1";
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    interstitial_child_id = entity.getNetworkPlacementId();
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    Log.e(TAG, "插屏关闭");
                    // A normal close reports isUnusualOver "0" unless a video error was seen since
                    // showInterstitialAd.
                    callPlayInterstitialCallback();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    Log.e(TAG, "onInterstitialAdVideoError:" + adError.getFullErrorInfo());
                    isInterstitialUnusualOver = "1";
                    // Reports immediately with the load error flag unchanged, so the callback
                    // still preloads.
                    callPlayInterstitialCallback();
                }
            });
        }
    }

    /**
     * Clears the loaded and waiting flags and preloads again from curInterstitialId unless the last
     * load failed.
     */
    private void callPlayInterstitialCallback() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isUnusualOver", isInterstitialUnusualOver);
            jsonObject.put("click", isInterstitialClick);
            GameSdkBridge.callPlayInterstitialCallback(jsonObject.toString());
            interstitialLoaded = false;
            interstitialWaitingPlay = false;
            // With curInterstitialId still empty, this reload passes an empty id to
            // loadInterstitialAd.
            if(!"1".equals(interstitial_load_err)) {
                loadInterstitialAd(curInterstitialId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.i(TAG, "InterstitialAd 视频关闭错误");
        }
    }

    @Override
    public void createBannerAd(String params) {
        Log.d(TAG, "创建banner广告");
        try {
            JSONObject jsonObject = new JSONObject(params);
            String adId = jsonObject.getString("AdId");
            // Always builds a new banner, even when one exists; showBanner builds one only when
            // none exists yet.
            onCreateBannerAd(adId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a new banner view in place of the last one. The width is fixed at 600 px and
     * centred, with the top 200 px above the bottom edge; on a 1080x1920 screen leftMargin is 240
     * and topMargin is 1720.
     */
    private void onCreateBannerAd(String adId){
        // Kept so the UI-thread task can detach the previous view after mBannerAd points at the
        // new one.
        final ATBannerView oldBannerAd = mBannerAd;
        mBannerAd = new ATBannerView(getContext());
        mBannerAd.setPlacementId(adId);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Size comes from the default display in pixels, so the margins below are in pixels too.
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(600, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A width of 1000 px gives (1000 - 600) / 2 = 200; a display narrower than 600 px gives a
        // negative margin.
        layoutParams.leftMargin = (w - 600) / 2;
        layoutParams.topMargin = h - 200;
        mBannerAd.setLayoutParams(layoutParams);

        mBannerAd.setBannerAdListener(new ATBannerListener() {

            @Override
            public void onBannerLoaded() {
            }

            @Override
            public void onBannerFailed(AdError adError) {
                Log.e(TAG, "onBannerFailed:" + adError.getFullErrorInfo());
            }

            @Override
            public void onBannerClicked(ATAdInfo entity) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("click","1");
                    GameSdkBridge.bannerAdClickCallback(jsonObject.toString());
                    Log.i(TAG, "banner广告点击");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onBannerShow(ATAdInfo entity) {
                banner_child_id = entity.getNetworkPlacementId();
            }

            // The view is taken out of its parent but mBannerAd keeps the reference, so showBanner
            // adds it back instead of building it again.
            @Override
            public void onBannerClose(ATAdInfo entity) {
                if (mBannerAd != null) {
                    if (mBannerAd.getParent() != null) {
                        ViewGroup parent = (ViewGroup) mBannerAd.getParent();
                        parent.removeView(mBannerAd);
                    }
                }
            }

            @Override
            public void onBannerAutoRefreshed(ATAdInfo entity) {
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
                Log.e(TAG, "onBannerAutoRefreshFail:" + adError.getFullErrorInfo());
            }
        });

        ((Activity) getContext()).runOnUiThread(new Runnable() {
            public void run() {
                // The old view is detached before the new one is added, so at most one banner from
                // this class is in the content view.
                if (oldBannerAd != null && oldBannerAd.getParent() != null) ((ViewGroup) oldBannerAd.getParent()).removeView(oldBannerAd);
                // Added hidden so the game decides when it appears; showBanner makes it visible.
                mBannerAd.setVisibility(View.GONE);
                ((AppActivity) getContext()).addContentView(mBannerAd, mBannerAd.getLayoutParams());
                // Loading starts only after the view is attached to the activity.
                mBannerAd.loadAd();
            }
        });
    }

    /**
     * The first call only creates the banner, which starts hidden; a later call makes it visible,
     * adding it back after a close.
     */
    @Override
    public void showBanner(String params) {
        Log.d(TAG, "显示banner广告");
        if(mBannerAd == null){
            try {
                JSONObject jsonObject = new JSONObject(params);
                String adId = jsonObject.getString("AdId");
                onCreateBannerAd(adId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else{
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    // A banner closed through onBannerClose has no parent, so it is re-added with
                    // its stored layout params before being shown.
                    if (mBannerAd.getParent() == null) ((AppActivity) getContext()).addContentView(mBannerAd, mBannerAd.getLayoutParams());
                    mBannerAd.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void hideBanner(String params) {
        Log.d(TAG, "隐藏banner广告");
        if(mBannerAd != null) {
            ((Activity) getContext()).runOnUiThread(new Runnable() {
                public void run() {
                    // Hiding only changes visibility; the view stays attached and keeps its ad for
                    // the next showBanner.
                    mBannerAd.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setSplashAd(){

    }

    public void submitRoleDataRegister(String data){

    }
}
