// Stand-in for TopOn's interstitial (no ad network): a load succeeds for a non-empty placement id
// and fails with an AdError for an empty one; show plays the ad through to its close.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATInterstitial {
    private final String placementId;
    private ATInterstitialListener listener;
    private boolean ready = false;

    public ATInterstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * In this stub the listener hears before load returns; TopOn loads over the network and calls
     * back later.
     */
    public void load() {
        ready = !TextUtils.isEmpty(placementId);
        if (ready) {
            listener.onInterstitialAdLoaded();
        } else {
            listener.onInterstitialAdLoadFail(new AdError("no placement id"));
        }
    }

    public void show(Activity activity) {
        ATAdInfo info = new ATAdInfo(placementId);
        ready = false;
        listener.onInterstitialAdShow(info);
        listener.onInterstitialAdVideoStart(info);
        listener.onInterstitialAdVideoEnd(info);
        listener.onInterstitialAdClose(info);
    }
}
