// Stand-in for the Facebook SDK (sign-in cannot be had here): called members only.
// The stand-in keeps no session: each click of the login button signs in afresh.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
    }
}
