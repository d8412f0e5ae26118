// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin), written for this project:
// there is no Google service here. The account is the one whose id token is set under
// google_id_token in the classpath resource /stand_in_settings.properties (empty: no account).
// Reading a sign-in result signs that account in; it stays the last signed-in account of the
// process until the client signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class GoogleSignIn {

    private static final String SETTINGS_RESOURCE = "/stand_in_settings.properties";
    private static final String ID_TOKEN_KEY = "google_id_token";
    // The status code Google Sign-In reports for a failed sign-in.
    private static final int SIGN_IN_FAILED = 12500;

    private static GoogleSignInAccount sLastSignedInAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return sLastSignedInAccount;
    }

    // There is no account picker behind the sign-in Intent, so whatever came back (even nothing)
    // signs in the configured account.
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken;
        try {
            idToken = readIdToken();
        } catch (IOException e) {
            return Tasks.forException(new ApiException(SIGN_IN_FAILED, e.getMessage()));
        }
        if (idToken.isEmpty()) {
            return Tasks.forException(new ApiException(SIGN_IN_FAILED, "No Google account is set up"));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(idToken);
        synchronized (GoogleSignIn.class) {
            sLastSignedInAccount = account;
        }
        return Tasks.forResult(account);
    }

    static synchronized Task<Void> signOut() {
        sLastSignedInAccount = null;
        return Tasks.forResult(null);
    }

    private static String readIdToken() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = GoogleSignIn.class.getResourceAsStream(SETTINGS_RESOURCE)) {
            if (in == null) {
                throw new IOException(SETTINGS_RESOURCE + " is not on the classpath");
            }
            settings.load(in);
        }
        return settings.getProperty(ID_TOKEN_KEY, "").trim();
    }
}
