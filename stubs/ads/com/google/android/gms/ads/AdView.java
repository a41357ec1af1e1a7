// Stand-in for Google Mobile Ads' banner (an ad service is not rebuilt here): a plain box that
// shows a word once an ad is loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    /**
     * Ignores the request and shows fixed text at once, while the real banner fetches an ad
     * asynchronously.
     */
    public void loadAd(AdRequest request) {
        setText("Test Ad");
    }
}
