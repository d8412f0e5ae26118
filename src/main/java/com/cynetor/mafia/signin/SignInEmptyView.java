package com.cynetor.mafia.signin;

/**
 * Ignores every call. The presenter holds it whenever no fragment is attached, so its calls need
 * no null check.
 */
public class SignInEmptyView implements SignInContract.View {

    @Override
    public void showLoadingDialog() {
        // do nothing
    }

    @Override
    public void showSignUpScreen() {
        // do nothing
    }

    @Override
    public void showGoogleSignInScreen() {
        // do nothing
    }

    @Override
    public void showToSScreen() {
        // do nothing
    }

    @Override
    public void showPrivacyScreen() {
        // do nothing
    }
}
