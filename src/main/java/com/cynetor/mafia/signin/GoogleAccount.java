/*
 * Wraps Google Sign-In for the sign-in screen. The constructor builds one client that asks for an
 * ID token, email and profile. getSignInIntent gives the intent to launch. The caller passes the
 * resulting intent back to getAccountFromSignInResult, which turns it into an account, or null
 * when the sign-in task failed. getLastSignedInAccount reads the account Google Sign-In already
 * has cached, without any UI.
 */
package com.cynetor.mafia.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cynetor.mafia.utils.Logs;

public class GoogleAccount {

    /**
     * Built once in the constructor and used by getSignInIntent and signOut, so both need a
     * constructed instance.
     */
    private GoogleSignInClient mGoogleSignInClient;

    public GoogleAccount(Context context) {
        // The ID token matters, because the presenter only goes on when account.getIdToken() is
        // non-null.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .requestProfile()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(context, gso);
    }

    /**
     * Returns null when no Google account is signed in on this device for the app.
     */
    public GoogleSignInAccount getLastSignedInAccount(Context context) {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    public GoogleSignInAccount getAccountFromSignInResult(Intent data) {
        // Reads the outcome carried by the intent that the Google sign-in activity returned.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        return getGoogleAccountFromTask(task);
    }

    public Intent getSignInIntent() {
        return mGoogleSignInClient.getSignInIntent();
    }

    public void signOut() {
        mGoogleSignInClient.signOut().addOnCompleteListener(
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * getResult rethrows a failed task as ApiException. The status code is logged and null is
     * returned, so callers see failure the same way as having no account.
     */
    private GoogleSignInAccount getGoogleAccountFromTask(Task<GoogleSignInAccount> task) {
        try {
            return task.getResult(ApiException.class);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Logs.w(e.getStatusCode() + " | " + e.getMessage());
            return null;
        }
    }
}
