// Stand-in for TopOn's reward video (no ad network): a load succeeds for a non-empty placement id
// and fails with an AdError for an empty one; show plays the ad through to its close.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private final String placementId;
    private ATRewardVideoListener listener;
    private boolean ready = false;

    public ATRewardVideoAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * The listener is called at once, inside load, with no request made, whereas TopOn's real load
     * reports back later, asynchronously.
     */
    public void load() {
        ready = !TextUtils.isEmpty(placementId);
        if (ready) {
            listener.onRewardedVideoAdLoaded();
        } else {
            listener.onRewardedVideoAdFailed(new AdError("no placement id"));
        }
    }

    public void show(Activity activity) {
        ATAdInfo info = new ATAdInfo(placementId);
        ready = false;
        listener.onRewardedVideoAdPlayStart(info);
        listener.onRewardedVideoAdPlayEnd(info);
        listener.onReward(info);
        listener.onRewardedVideoAdClosed(info);
    }
}
