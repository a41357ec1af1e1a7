// Stand-in for the Facebook SDK's login button (sign-in cannot be had here): called members only.
// A click signs in the account named by the system properties facebook.user_id and
// facebook.access_token and reports onSuccess; with no account set it reports onCancel.
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    /** The stand-in's account needs no permissions. */
    public void setReadPermissions(List<String> permissions) {
    }

    /**
     * The callback manager is ignored and the click calls the callback directly, while the real
     * button routes the result through the manager's onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void signIn() {
        String userId = System.getProperty("facebook.user_id");
        String token = System.getProperty("facebook.access_token");
        if (userId == null || token == null) {
            callback.onCancel();
            return;
        }
        AccessToken accessToken = new AccessToken(token, userId);
        callback.onSuccess(new LoginResult(accessToken));
    }
}
