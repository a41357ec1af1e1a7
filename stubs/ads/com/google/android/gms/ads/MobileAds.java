// Stand-in for Google Mobile Ads (an ad service is not rebuilt here): called members only.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, while the real call starts the ads SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
