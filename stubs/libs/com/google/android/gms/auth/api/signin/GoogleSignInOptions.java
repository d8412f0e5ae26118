// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), written for this project:
// the options a sign-in client is built with. The stand-in's account is set in
// /stand_in_settings.properties, so the options only record what was asked for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false, false);

    final String mServerClientId;
    final boolean mEmailRequested;
    final boolean mProfileRequested;

    private GoogleSignInOptions(String serverClientId, boolean emailRequested, boolean profileRequested) {
        mServerClientId = serverClientId;
        mEmailRequested = emailRequested;
        mProfileRequested = profileRequested;
    }

    public static class Builder {

        private String mServerClientId;
        private boolean mEmailRequested;
        private boolean mProfileRequested;

        public Builder(GoogleSignInOptions options) {
            mServerClientId = options.mServerClientId;
            mEmailRequested = options.mEmailRequested;
            mProfileRequested = options.mProfileRequested;
        }

        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mEmailRequested = true;
            return this;
        }

        public Builder requestProfile() {
            mProfileRequested = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mServerClientId, mEmailRequested, mProfileRequested);
        }
    }
}
