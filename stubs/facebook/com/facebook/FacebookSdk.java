// Stand-in for the Facebook SDK (sign-in cannot be had here): called members only.
// The stand-in needs no set-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
