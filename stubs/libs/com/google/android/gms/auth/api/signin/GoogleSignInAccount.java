// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), written for this project:
// a signed-in Google account; it carries the id token that the app sends to its game server.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String mIdToken;

    GoogleSignInAccount(String idToken) {
        mIdToken = idToken;
    }

    public String getIdToken() {
        return mIdToken;
    }
}
