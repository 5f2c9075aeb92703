/*
 * Keeps one SDKWrapper for the process and, after init, a list of SDK classes (here only
 * QianHaiWrapper). Each game call and each lifecycle call is passed down that list in order. It
 * also answers from the app itself: its version name from the package manager, the text of the
 * config.json asset, and the gameId inside it. init must come first: before it the Context is null
 * and the list is empty, so the forwarders do nothing and the getters have no Context to read. A
 * read that fails answers an empty string rather than throwing.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.javascript.warp.QianHaiWrapper;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands each call of GameSdkBridge and each lifecycle call of AppActivity to every SDK class, and
 * answers the app's own version and its config asset.
 */
public class SDKWrapper {

    private static final String TAG = "SDKWrapper";
    private static final String CONFIG_FILE = "config.json";

    /**
     * Made on the first call and kept for the process, so a recreated activity finds the same
     * instance and its init replaces the Context and the SDK classes.
     */
    private static SDKWrapper mInstance = null;
    private Context mContext = null;
    /**
     * Package-private so tests can add an SDK class; the forwarders walk the list in order and
     * hand each entry the same argument.
     */
    final List<SDKClass> sdkClasses = new ArrayList<>();

    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void init(Context context) {
        mContext = context;
        // Cleared first so that a second init, as from a recreated activity, does not keep the old
        // QianHaiWrapper, which would then get every call twice.
        sdkClasses.clear();
        sdkClasses.add(new QianHaiWrapper());
        for (SDKClass sdk : sdkClasses) {
            sdk.init(context);
        }
    }

    /**
     * Works only while the Context from init is the AppActivity; the dismiss itself is posted to
     * that activity's UI thread.
     */
    public void hideSplashDialog() {
        ((AppActivity) mContext).hideSplashDialog();
    }

    public String getAppVersion() {
        try {
            // Flag 0 asks for no extra package data; only versionName is read, "1.0.0" in the
            // tests.
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getGameSdkConfig() {
        // try-with-resources closes the asset stream on every path; a missing asset throws
        // IOException and so gives an empty answer.
        try (InputStream in = mContext.getAssets().open(CONFIG_FILE)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "no " + CONFIG_FILE, e);
            return "";
        }
    }

    public String getGameId() {
        try {
            // Reads config.json anew on each call. An empty answer from getGameSdkConfig,
            // malformed JSON or a missing gameId key throws JSONException and gives empty;
            // {"gameId": "10001"} gives "10001".
            return new JSONObject(getGameSdkConfig()).getString("gameId");
        } catch (JSONException e) {
            Log.e(TAG, "no gameId", e);
            return "";
        }
    }

    /**
     * Every forwarder below calls the SDK classes in list order; an exception from one class stops
     * the calls to the classes after it.
     */
    public void submitRoleData(String data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.submitRoleData(data);
        }
    }

    public void preloadRewardVideoAd(String params) {
        for (SDKClass sdk : sdkClasses) {
            sdk.preloadRewardVideoAd(params);
        }
    }

    public void playRewardVideoAd(String params) {
        for (SDKClass sdk : sdkClasses) {
            sdk.playRewardVideoAd(params);
        }
    }

    public void showInterstitialAd(String params) {
        for (SDKClass sdk : sdkClasses) {
            sdk.showInterstitialAd(params);
        }
    }

    public void createBannerAd(String params) {
        for (SDKClass sdk : sdkClasses) {
            sdk.createBannerAd(params);
        }
    }

    public void showBanner(String params) {
        for (SDKClass sdk : sdkClasses) {
            sdk.showBanner(params);
        }
    }

    public void hideBanner(String params) {
        for (SDKClass sdk : sdkClasses) {
            sdk.hideBanner(params);
        }
    }

    // The json from JS is not handed on: the SDK classes report fixed events.
    public void reportRegister(String json) {
        for (SDKClass sdk : sdkClasses) {
            sdk.reportRegister();
        }
    }

    public void reportPurchase(String json) {
        for (SDKClass sdk : sdkClasses) {
            sdk.reportPurchase();
        }
    }

    /**
     * onResume and onDestroy pass the Context stored by init, not a fresh one, while onPause
     * passes none.
     */
    public void onResume() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onResume(mContext);
        }
    }

    public void onPause() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onPause();
        }
    }

    public void onDestroy() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onDestroy(mContext);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
