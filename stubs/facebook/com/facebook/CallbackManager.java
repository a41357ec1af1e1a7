// Stand-in for the Facebook SDK (sign-in cannot be had here): called members only.
// The stand-in's sign-in answers at once, so no activity result is ever pending.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Handles nothing, while the real manager hands login results to the
                    // registered callbacks.
                    return false;
                }
            };
        }
    }
}
