/*
 * Gives every SDK class an empty default for each hook SDKWrapper calls, so a subclass overrides
 * only the hooks it needs. init stores the Context that getContext returns. A subclass that
 * overrides init without calling super.init leaves getContext answering null.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;
import android.content.Intent;

/**
 * Base of the SDK classes that SDKWrapper hands the game's calls to. It keeps the Context given to
 * init; every other hook is empty here.
 */
public class SDKClass {
    private Context mContext = null;

    public Context getContext() {
        return mContext;
    }

    public void applicationCreate(Context context) {
    }

    public void init(Context context) {
        mContext = context;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void submitRoleData(String data) {
    }

    public void preloadRewardVideoAd(String params) {
    }

    public void playRewardVideoAd(String params) {
    }

    public void reportRegister() {
    }

    public void reportPurchase() {
    }

    public void showInterstitialAd(String params) {
    }

    public void createBannerAd(String params) {
    }

    public void showBanner(String params) {
    }

    public void hideBanner(String params) {
    }
}
