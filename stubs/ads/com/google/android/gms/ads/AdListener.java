// Stand-in for Google Mobile Ads (an ad service is not rebuilt here): called members only.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
