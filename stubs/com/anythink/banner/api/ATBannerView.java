// Stand-in for TopOn's banner (no ad network): a plain View; a load succeeds for a non-empty
// placement id and fails with an AdError for an empty one, and a click reaches the listener.
package com.anythink.banner.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public class ATBannerView extends View {
    private String placementId;
    private ATBannerListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setBannerAdListener(ATBannerListener listener) {
        this.listener = listener;
    }

    /**
     * In this stub the listener hears before loadAd returns; TopOn answers later, after its
     * network request.
     */
    public void loadAd() {
        if (TextUtils.isEmpty(placementId)) {
            listener.onBannerFailed(new AdError("no placement id"));
        } else {
            listener.onBannerLoaded();
        }
    }

    @Override
    public boolean performClick() {
        listener.onBannerClicked(new ATAdInfo(placementId));
        return super.performClick();
    }
}
