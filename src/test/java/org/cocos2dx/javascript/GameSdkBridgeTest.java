/*
 * Drives GameSdkBridge's ad, banner, role and report calls against AppActivity and the TopOn
 * stubs, and checks what goes back to JS. Each answer to the game shows up as a JsBridge log line
 * holding the JS text run, such as window.GameSdkBridge.callPlayPCRewardVideoCallback('{...}').
 * PLAYED and FAILED differ only in isUnusualOver: 0 for a full play, 1 for a failed or cut-short
 * one. No looper is idled, so every answer checked here arrives before the bridge call returns.
 */
package org.cocos2dx.javascript;

import static org.cocos2dx.javascript.AppActivityTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerView;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;

import org.cocos2dx.javascript.bridge.GameSdkBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameSdkBridgeTest {

    private static final String JS = "window.GameSdkBridge.";
    private static final String PLAYED = "('{\"isUnusualOver\":\"0\",\"click\":\"0\"}')";
    private static final String FAILED = "('{\"isUnusualOver\":\"1\",\"click\":\"0\"}')";

    private AppActivity activity;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    private static List<String> js() {
        return logs("JsBridge");
    }

    @Test
    public void rewardVideoPlaysAnswersJsAndPreloadsTheNext() {
        // Each bridge call returns a fixed start message; what the ad does shows only in the logs.
        assertEquals("start preloadRewardVideoAd by android", GameSdkBridge.preloadRewardVideoAd("{\"AdId\":\"rv1\"}"));
        assertEquals("start playRewardVideoAd by android", GameSdkBridge.playRewardVideoAd("{\"AdId\":\"rv1\"}"));
        GameSdkBridge.playBUDRewardVideoAdWithSlotID("{\"AdId\":\"rv1\"}");
        GameSdkBridge.playGDTRewardVideoAdWithSlotID("{\"AdId\":\"rv1\"}");
        GameSdkBridge.playPCRewardVideoAdWithSlotID("{\"AdId\":\"rv1\"}");
        GameSdkBridge.playQHRewardVideoAdWithSlotID("{\"AdId\":\"rv1\"}");
        // Five plays are answered, each through callPlayPCRewardVideoCallback whatever the slot
        // variant. The x现在播放的视频id tag logged six lines for one preload and five plays.
        assertEquals(Collections.nCopies(5, JS + "callPlayPCRewardVideoCallback" + PLAYED), js());
        assertEquals(6, logs("x现在播放的视频id").size());
        assertEquals("start playFullScreenVideoAd by android", GameSdkBridge.playFullScreenVideoAd("{}"));
        // playFullScreenVideoAd answers its start message but sends nothing to JS, so there are
        // still five lines.
        assertEquals(5, js().size());
    }

    @Test
    public void rewardVideoPlayedBeforeItLoadsIsShownAndAnEarlyCloseAnswersUnusualOver() {
        GameSdkBridge.playRewardVideoAd("{\"AdId\":\"rv1\"}");
        assertEquals(List.of(JS + "callPlayPCRewardVideoCallback" + PLAYED), js());
        // The viewer closes the next ad before its end and its reward.
        ATRewardVideoAd ad = ReflectionHelpers.getField(SDKWrapper.getInstance().sdkClasses.get(0), "mRewardVideoAd");
        ATRewardVideoListener sdk = ReflectionHelpers.getField(ad, "listener");
        ad.setAdListener((ATRewardVideoListener) Proxy.newProxyInstance(ATRewardVideoListener.class.getClassLoader(),
                new Class<?>[]{ATRewardVideoListener.class}, (proxy, method, args) ->
                        method.getName().matches("onRewardedVideoAdPlayEnd|onReward") ? null : method.invoke(sdk, args)));
        GameSdkBridge.playRewardVideoAd("{\"AdId\":\"rv1\"}");
        // Without play end and reward, the close answers isUnusualOver 1, as the second JS line.
        assertEquals(JS + "callPlayPCRewardVideoCallback" + FAILED, js().get(1));
    }

    @Test
    public void rewardVideoLoadFailureAnswersUnusualOverAndPreloadsNothing() {
        // With no AdId key nothing reaches JS. An empty AdId fails the load, which answers FAILED
        // and leaves only one id log line.
        GameSdkBridge.preloadRewardVideoAd("{}");
        assertTrue(js().isEmpty());
        GameSdkBridge.preloadRewardVideoAd("{\"AdId\":\"\"}");
        assertEquals(List.of(JS + "callPlayPCRewardVideoCallback" + FAILED), js());
        assertEquals(1, logs("x现在播放的视频id").size());
    }

    @Test
    public void interstitialIsShownOnceLoadedAndAnswersJs() {
        assertEquals("start showInterstitialAd by android", GameSdkBridge.showInterstitialAd("{\"AdId\":\"i1\"}"));
        assertEquals(List.of(JS + "callPlayInterstitialCallback" + PLAYED), js());
        // A second show loads and plays again, giving a second PLAYED answer.
        GameSdkBridge.showInterstitialAd("{\"AdId\":\"i1\"}");
        assertEquals(Collections.nCopies(2, JS + "callPlayInterstitialCallback" + PLAYED), js());
    }

    @Test
    public void interstitialLoadFailureAnswersUnusualOver() {
        GameSdkBridge.showInterstitialAd("{\"AdId\":\"\"}");
        assertEquals(List.of(JS + "callPlayInterstitialCallback" + FAILED), js());
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp-mdpi")
    public void bannerIsAddedHiddenShownHiddenAndAnswersAClick() {
        assertEquals("start createBannerAd by android", GameSdkBridge.createBannerAd("{\"AdId\":\"b1\"}"));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is the last child added to the content view.
        ATBannerView banner = (ATBannerView) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner.getLayoutParams();
        // 240 is (1080 − 600) / 2, so the 600 px banner is centred; its top sits 200 px above the
        // 1920 px bottom edge.
        assertEquals(600, params.width);
        assertEquals(240, params.leftMargin);
        assertEquals(1720, params.topMargin);
        // Created hidden: it is seen only after showBanner.
        assertEquals(View.GONE, banner.getVisibility());

        GameSdkBridge.showBanner("{}");
        assertEquals(View.VISIBLE, banner.getVisibility());
        GameSdkBridge.hideBanner("{}");
        assertEquals(View.GONE, banner.getVisibility());
        // The click reaches JS even though the banner is hidden, through the stub's performClick.
        banner.performClick();
        assertEquals(List.of(JS + "bannerAdClickCallback('{\"click\":\"1\"}')"), js());
    }

    @Test
    public void roleDataAndReportsReachEverySdkClass() {
        // Added after setup's init, Recorder sits behind QianHaiWrapper and gets the same calls.
        List<String> calls = Recorder.addTo(SDKWrapper.getInstance());
        assertEquals("start commitRoleInfo by android", GameSdkBridge.commitRoleInfo("{\"roleId\":\"7\"}"));
        assertEquals("start reportRegister by android", GameSdkBridge.reportRegister("{}"));
        assertEquals("start reportPurchase by android", GameSdkBridge.reportPurchase("{}"));
        assertEquals(List.of("submitRoleData {\"roleId\":\"7\"}", "reportRegister", "reportPurchase"), calls);
        // These AppLog lines are what QianHaiWrapper reports for register and purchase; the "{}"
        // sent plays no part in them.
        assertTrue(logs("AppLog").containsAll(List.of("register wechat true",
                "purchase gift flower 008 1 wechat ¥ true 1")));
    }

    @Test
    public void eachCallbackRunsItsOwnJsFunctionWithTheJsonEscaped() throws Exception {
        String[] names = {"callPlayBUDRewardVideoCallback", "callPlayGDTRewardVideoCallback",
                "callPlayPCRewardVideoCallback", "callGetPCRewardVideoIdCallback", "callPlayInterstitialCallback",
                "bannerAdClickCallback", "getBannerIdCallBack", "getInterstitialIdCallBack"};
        for (String name : names) {
            // The argument holds an apostrophe, two backslashes and CR LF. In the JS text the
            // apostrophe becomes \', the backslashes double to four, and CR and LF become \r and
            // \n, so the JSON survives inside a single-quoted JS string.
            GameSdkBridge.class.getMethod(name, String.class).invoke(null, "{\"a\":\"it's\\\\\"}\r\n");
            assertEquals(JS + name + "('{\"a\":\"it\\'s\\\\\\\\\"}\\r\\n')", js().get(js().size() - 1));
        }
    }
}
