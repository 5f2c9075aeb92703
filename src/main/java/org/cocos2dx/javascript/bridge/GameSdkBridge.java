/*
 * Connects game JavaScript and the native SDK in both directions. The callback methods send
 * results to JS by invoking JsBridge, found by name, with the function name prefixed by jsPath.
 * The remaining static methods are entry points for JS. They either forward the JSON argument to
 * the SDKWrapper singleton and return a fixed acknowledgement string, or return a device or config
 * value directly. Any reflection failure is printed and swallowed, so that callback is dropped.
 */
package org.cocos2dx.javascript.bridge;

import android.os.Build;
import android.util.Log;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.javascript.libs.utils.MobileInfoUtil;

import java.lang.reflect.Method;

public class GameSdkBridge {
    private static final String Tag = "GameSdkBridge";
    /**
     * Prefix for callback names: callPlayInterstitialCallback is evaluated as
     * window.GameSdkBridge.callPlayInterstitialCallback('...').
     */
    private static final String jsPath = "window.GameSdkBridge.";

    private static void jsBridgeEvalString(String methodName, String jsonString){
        try {
            // JsBridge is resolved by name at runtime. A missing class or method, or an exception
            // thrown by the call, ends in the catch below.
            Class clazz = GameSdkBridge.class.getClassLoader().loadClass("org.cocos2dx.javascript.application.JsBridge");
            Method method = clazz.getDeclaredMethod("jsBridgeEvalString", String.class, String.class);
            // jsBridgeEvalString is static, so reflection ignores the receiver argument. Passing
            // clazz there has no effect.
            method.invoke(clazz, jsPath + methodName, jsonString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // JS回调函数
    public static void callPlayBUDRewardVideoCallback(String jsonString) {
        // Each callback wrapper only fixes the JS function name; the JSON text passes through
        // unchanged to JsBridge for escaping.
        jsBridgeEvalString("callPlayBUDRewardVideoCallback", jsonString);
    }

    public static void callPlayGDTRewardVideoCallback(String jsonString) {
        jsBridgeEvalString("callPlayGDTRewardVideoCallback",jsonString);
    }

    public static void callPlayPCRewardVideoCallback(String jsonString) {
        jsBridgeEvalString("callPlayPCRewardVideoCallback",jsonString);
    }

    public static void callGetPCRewardVideoIdCallback(String jsonString) {
        jsBridgeEvalString("callGetPCRewardVideoIdCallback",jsonString);
    }

    public static void callPlayInterstitialCallback(String jsonString) {
        jsBridgeEvalString("callPlayInterstitialCallback",jsonString);
    }

    public static void bannerAdClickCallback(String jsonString) {
        jsBridgeEvalString("bannerAdClickCallback",jsonString);
    }

    public static void getBannerIdCallBack(String jsonString) {
        jsBridgeEvalString("getBannerIdCallBack",jsonString);
    }

    public static void getInterstitialIdCallBack(String jsonString) {
        jsBridgeEvalString("getInterstitialIdCallBack", jsonString);
    }


    /**
     * The json argument is not read.
     */
    public static String hideSplashDialog(String json) {
            Log.i("闪屏隐藏啊","这里隐藏闪屏");
            SDKWrapper.getInstance().hideSplashDialog();
            return "start hideSplashDialog by android";
    }

    // 上报角色数据
    public static String commitRoleInfo(String json) {
        SDKWrapper.getInstance().submitRoleData(json);
        return "start commitRoleInfo by android";
    }

    /**
     * The returned text only acknowledges that the call was forwarded; it carries no result from
     * SDKWrapper.
     */
    public static String playRewardVideoAd(String json){
        SDKWrapper.getInstance().playRewardVideoAd(json);
        return "start playRewardVideoAd by android";
    }

    public static String preloadRewardVideoAd(String json){
        SDKWrapper.getInstance().preloadRewardVideoAd(json);
        return "start preloadRewardVideoAd by android";
    }
    public static String showInterstitialAd(String json){
        SDKWrapper.getInstance().showInterstitialAd(json);
        return "start showInterstitialAd by android";
    }

    public static String createBannerAd(String json){
        SDKWrapper.getInstance().createBannerAd(json);
        return "start createBannerAd by android";
    }

    public static String showBanner(String json){
        SDKWrapper.getInstance().showBanner(json);
        return "start showBanner by android";
    }

    public static String hideBanner(String json){
        SDKWrapper.getInstance().hideBanner(json);
        return "start hideBanner by android";
    }

    /**
     * Unlike the action methods, this returns SDKWrapper's value itself, and the argument is
     * ignored.
     */
    public static String getGameSdkConfig(String json){
        return SDKWrapper.getInstance().getGameSdkConfig();
    }

    /**
     * Each device getter ignores its argument and reads through the context held by SDKWrapper.
     */
    public static String  getDeviceId(String json){
        return MobileInfoUtil.getDeviceId(SDKWrapper.getInstance().getContext());
    }

    public static String  getDeviceMac(String json){
        return MobileInfoUtil.getLocalMac(SDKWrapper.getInstance().getContext());
    }

    public static String  getDeviceImei(String json){
        return MobileInfoUtil.getIMEI(SDKWrapper.getInstance().getContext());
    }

    public static String  getAndroidId(String json){
        return MobileInfoUtil.getAndroidID(SDKWrapper.getInstance().getContext());
    }

    public static String  getAppVersion(String json){
        return SDKWrapper.getInstance().getAppVersion();
    }

    public static String  getPhoneVersion(String json){
        // Read from Build, so no context is needed.
        return Build.VERSION.RELEASE;
    }

    public static String  getCurrentNetType(String json){
        return MobileInfoUtil.getCurrentNetType(SDKWrapper.getInstance().getContext());
    }

    public static String  getGameId(String json){
        return SDKWrapper.getInstance().getGameId();
    }

    public static String  reportRegister(String json){
        SDKWrapper.getInstance().reportRegister(json);
        return "start reportRegister by android";
    }

    public static String reportPurchase(String json){
        SDKWrapper.getInstance().reportPurchase(json);
        return "start reportPurchase by android";
    }

    /**
     * The BUD, GDT, PC and QH variants all call the same playRewardVideoAd with the raw JSON. They
     * differ only in their log text and returned string.
     */
    public static String playBUDRewardVideoAdWithSlotID(String json){
        Log.d("播放视频", "播放视频333啊");
        SDKWrapper.getInstance().playRewardVideoAd(json);
        return "start playBUDRewardVideoAdWithSlotID by android";
    }

    public static String playGDTRewardVideoAdWithSlotID(String json){
        Log.d("播放视频","播放视频222啊");
        SDKWrapper.getInstance().playRewardVideoAd(json);
        return "start playGDTRewardVideoAdWithSlotID by android";
    }

    public static String playPCRewardVideoAdWithSlotID(String json){
        Log.d("播放视频","播放视频puchi");
        SDKWrapper.getInstance().playRewardVideoAd(json);
        return "start playPCRewardVideoAdWithSlotID by android";
    }

    public static String playQHRewardVideoAdWithSlotID(String json){
        Log.d("播放视频","播放视频qianhai");
        SDKWrapper.getInstance().playRewardVideoAd(json);
        return "start playQHRewardVideoAdWithSlotID by android";
    }

    /**
     * Returns an acknowledgement without calling SDKWrapper.
     */
    public static String playFullScreenVideoAd(String json){
        return "start playFullScreenVideoAd by android";
    }

}
