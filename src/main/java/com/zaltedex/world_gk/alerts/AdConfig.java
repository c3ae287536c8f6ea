/*
 * Whether the banner's container is shown, from the show_ads setting.
 */
package com.zaltedex.world_gk.alerts;

import android.content.Context;

import com.zaltedex.world_gk.R;

public class AdConfig {
    private final Context context;

    public AdConfig(Context context) {
        this.context = context;
    }

    public boolean shouldShowAds() {
        return context.getResources().getBoolean(R.bool.show_ads);
    }
}
