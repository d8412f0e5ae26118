// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), written for this project:
// gives the Intent the app starts for a sign-in result, and signs the account out. Nothing here
// handles that Intent (no account picker): whoever delivers the activity result decides when the
// configured account signs in (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Context mContext;

    /**
     * The options are not kept; the library's client uses them for what the account carries.
     */
    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        mContext = context;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN).setPackage(mContext.getPackageName());
    }

    public Task<Void> signOut() {
        return GoogleSignIn.signOut();
    }
}
