/*
 * Splits sign-in into a presenter and a view. The fragment forwards button clicks and lifecycle
 * events to the Presenter. The presenter answers only by calling the View's show methods, and it
 * holds the view from onViewAttach until onViewDetach.
 */
package com.cynetor.mafia.signin;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public interface SignInContract {

    interface Presenter {
        void onGoogleSignInClicked();
        void onEmailSignInClicked(String login, String password, boolean stayLoggedIn);
        void onSignUpClicked();
        void onButtonToSClicked();
        void onButtonPrivacyClicked();
        void onGoogleSignInResult(GoogleSignInAccount account);
        void onViewStart();
        void onViewAttach(View view);
        void onViewDetach();
    }

    interface View {
        void showLoadingDialog();
        void showSignUpScreen();
        void showGoogleSignInScreen();
        void showToSScreen();
        void showPrivacyScreen();
    }
}
