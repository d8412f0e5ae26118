/*
 * Runs sign-in for whichever view is attached. Email sign-in saves the last email and the
 * stay-logged-in choice, salts and hashes the password, and sends the request with the device ID
 * through the shared SocketHelper. Google sign-in goes on only when the account has an ID token,
 * and always saves stay-logged-in as true. mView is never null: an empty view stands in before
 * attach and after detach, so calls then do nothing.
 */
package com.cynetor.mafia.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.MD5Hash;
import com.cynetor.mafia.utils.SharedPreferencesProvider;
import com.cynetor.mafia.utils.SystemInfoProvider;

public class SignInPresenter implements SignInContract.Presenter {

    /**
     * Key also read by SignInFragment to fill the email field.
     */
    public static final String LAST_USED_EMAIL_KEY = "last_used_email";
    public static final String STAY_LOGGED_IN_KEY = "stay_logged_in";

    private SignInContract.View mView;
    private SocketHelper mSocketHelper;
    private SharedPreferencesProvider mSharedPreferencesProvider;
    private SystemInfoProvider mSystemInfoProvider;

    SignInPresenter(SharedPreferencesProvider sharedPreferencesProvider, SystemInfoProvider systemInfoProvider){
        mView = new SignInEmptyView();
        // The shared instance from SocketHelper.getSocketHelper, not one owned by this presenter.
        mSocketHelper = SocketHelper.getSocketHelper();
        mSharedPreferencesProvider = sharedPreferencesProvider;
        mSystemInfoProvider = systemInfoProvider;
    }

    @Override
    public void onViewAttach(SignInContract.View view) {
        mView = view;
    }

    @Override
    public void onViewDetach() {
        mView = new SignInEmptyView();
    }

    @Override
    public void onGoogleSignInResult(GoogleSignInAccount account) {
        googleSignInDone(account);
    }

    @Override
    public void onViewStart() {
        // The connection checker timer is turned off while this screen is started.
        mSocketHelper.setEnableCheckerConnectionTimer(false);
    }

    @Override
    public void onEmailSignInClicked(String email, String password, boolean stayLoggedIn) {
        mView.showLoadingDialog();
        // Saved before the request is sent, so even a failed sign-in updates the remembered email.
        mSharedPreferencesProvider.save(LAST_USED_EMAIL_KEY, email);
        mSharedPreferencesProvider.save(STAY_LOGGED_IN_KEY, stayLoggedIn);

        String deviceID=mSystemInfoProvider.getDeviceID();
        // Only the salted MD5 hash of the password is sent, never the text as typed.
        User.signIn(mSocketHelper, null, email, MD5Hash.md5Salt(password), deviceID, null);
    }

    @Override
    public void onSignUpClicked() {
        mView.showSignUpScreen();
    }

    @Override
    public void onGoogleSignInClicked() {
        mView.showGoogleSignInScreen();
    }

    private void googleSignInDone(GoogleSignInAccount account) {
        // A null account or a missing token skips everything, including the loading dialog.
        if (account != null && account.getIdToken() != null) {
            mView.showLoadingDialog();
            mSharedPreferencesProvider.save(STAY_LOGGED_IN_KEY, true);

            String deviceID=mSystemInfoProvider.getDeviceID();
            User.googleSignIn(mSocketHelper, account.getIdToken(), deviceID);
        }
    }

    @Override
    public void onButtonToSClicked() {
        mView.showToSScreen();
    }

    @Override
    public void onButtonPrivacyClicked() {
        mView.showPrivacyScreen();
    }
}
