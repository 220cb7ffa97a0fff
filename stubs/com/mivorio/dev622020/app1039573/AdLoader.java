/*
 * Stand-in for the ad service, which is not rebuilt here: it serves no ad, and leaves each
 * screen's ad container empty and gone.
 */
package com.mivorio.dev622020.app1039573;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout container) {
        loadAd(activity, container, com.mivorio.dev622020.app1039573.ads.AdSettings.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout container, int placement) {
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
}
