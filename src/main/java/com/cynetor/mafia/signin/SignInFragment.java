package com.cynetor.mafia.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;
import com.google.android.material.snackbar.Snackbar;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.DialogResetPassword;
import com.cynetor.mafia.DialogToSPrivacy;
import com.cynetor.mafia.R;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.main.ToolbarState;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;
import com.cynetor.mafia.utils.SharedPreferencesProvider;
import com.cynetor.mafia.utils.SharedPreferencesUtils;
import com.cynetor.mafia.utils.SystemInfoProvider;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Sign-in screen acting as the View for SignInPresenter. onAttach creates the Google helper and
 * the presenter. onCreateView wires every button to onClick, fills the email field from saved
 * preferences, and then attaches itself to the presenter. Clicks go to the presenter, which calls
 * back the show methods. For Google, showGoogleSignInScreen launches the sign-in activity with
 * REQUEST_GOOGLE_SIGN_IN. onActivityResult turns the result into an account for the presenter.
 * onStart also passes the cached account, so a user already signed in to Google goes on without a
 * click.
 */
public class SignInFragment extends BaseFragment implements SignInContract.View, View.OnClickListener {

    public static final String TAG = "SignInFragment";
    /**
     * Matched in onActivityResult to recognise the Google sign-in result; it only has to differ
     * from other request codes this fragment starts.
     */
    public static final int REQUEST_GOOGLE_SIGN_IN = 1;

    /**
     * Created in onAttach, which Android runs before onCreateView, onStart and onClick, so those
     * methods can use it without a null check.
     */
    private SignInContract.Presenter mPresenter;
    private GoogleAccount mGoogleAccount;

    private CircleImageView mLogoImage;
    private Group mEmailSignInGroup;
    private Group mEmailSignInInfoGroup;
    private EditText mEditTextLoginEmail;
    private EditText mEditTextLoginPassword;
    private CheckBox mCheckBoxStayLoggedIn;
    /**
     * Built once in onCreateView and handed to the reset-password dialog.
     */
    private Snackbar mSnackBar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mGoogleAccount = new GoogleAccount(context);
        SharedPreferencesProvider sharedPreferencesProvider = new SharedPreferencesDefaultProvider(context);
        SystemInfoProvider systemInfoProvider = new SystemInfoProvider(context);
        // A fresh presenter on each attach. It talks to an empty view until onViewAttach at the
        // end of onCreateView.
        mPresenter = new SignInPresenter(sharedPreferencesProvider, systemInfoProvider);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);

        ImageView imageBackground = view.findViewById(R.id.image_background);
        ImageUtils.loadImage(getContext(), R.drawable.background_pic, imageBackground);

        mLogoImage = view.findViewById(R.id.fragment_sign_in_logo_image);
        ImageUtils.loadImage(getContext(), R.drawable.ic_account_circle, mLogoImage);

        mEmailSignInGroup = view.findViewById(R.id.fragment_sign_in_email_sign_in_group);
        mEmailSignInInfoGroup = view.findViewById(R.id.fragment_sign_in_with_email_sign_in_info_group);

        Button emailSignInButton = view.findViewById(R.id.button_email_sign_in);
        Button signUpButton = view.findViewById(R.id.button_sign_up);
        Button resetPasswordButton = view.findViewById(R.id.button_reset_password);
        // Only reveals the email form in onClick; it does not sign in.
        Button signInWithEmail = view.findViewById(R.id.fragment_sign_in_open_sign_in_with_email_button);
        Button tosButton = view.findViewById(R.id.fragment_sign_in_tos_button);
        Button privacyButton = view.findViewById(R.id.fragment_sign_in_privacy_button);

        emailSignInButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
        resetPasswordButton.setOnClickListener(this);
        signInWithEmail.setOnClickListener(this);
        tosButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);

        // Google's own SignInButton, not a plain Button, but it shares the same click listener.
        SignInButton googleSignInButton = view.findViewById(R.id.button_google_sign_in);
        googleSignInButton.setOnClickListener(this);

        mEditTextLoginEmail = view.findViewById(R.id.edit_text_login_email);
        mEditTextLoginPassword = view.findViewById(R.id.edit_text_login_password);
        mCheckBoxStayLoggedIn = view.findViewById(R.id.check_box_stay_logged_in);

        // Reads the key the presenter saves on every email sign-in, so the field shows the last
        // email entered.
        final String defaultLoginEmail = SharedPreferencesUtils
                .getString(getContext(), SignInPresenter.LAST_USED_EMAIL_KEY);
        mEditTextLoginEmail.setText(defaultLoginEmail);

        // The snack bar is made once here and its text colour is set; the reset-password dialog
        // reuses it.
        mSnackBar = Snackbar.make(container, "snack bar", Snackbar.LENGTH_LONG);
        TextView mainTextView = mSnackBar.getView().findViewById(R.id.snackbar_text);
        mainTextView.setTextColor(getResources().getColor(R.color.snack_bar_text));

        // Attached last, after every field is bound, so presenter callbacks find the views ready.
        mPresenter.onViewAttach(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setToolbarState(ToolbarState.HIDE_NAVIGATION_BACK);
    }

    @Override
    public void onClick(View view) {
        // May be null if the fragment is detached. The email case checks it; the reset-password
        // case passes it on as is.
        final MainActivity activity = (MainActivity) getActivity();
        switch (view.getId()) {
            case R.id.button_google_sign_in: {
                mPresenter.onGoogleSignInClicked();
                break;
            }
            case R.id.button_email_sign_in: {
                // Hiding the keyboard needs the window token of a focused view, so both the
                // activity and its focus are checked first.
                if (activity != null && activity.getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    }
                }
                // Both inputs are trimmed, so a password typed as " abc " is sent as "abc".
                String email = mEditTextLoginEmail.getText().toString().trim();
                String password = mEditTextLoginPassword.getText().toString().trim();
                mPresenter.onEmailSignInClicked(email, password, mCheckBoxStayLoggedIn.isChecked());
                break;
            }
            case R.id.button_sign_up: {
                mPresenter.onSignUpClicked();
                break;
            }
            case R.id.fragment_sign_in_open_sign_in_with_email_button: {
                // A local switch from the info layout to the email form; the presenter is not
                // involved.
                mLogoImage.setVisibility(View.GONE);
                mEmailSignInInfoGroup.setVisibility(View.GONE);
                mEmailSignInGroup.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.fragment_sign_in_tos_button: {
                mPresenter.onButtonToSClicked();
                break;
            }
            case R.id.fragment_sign_in_privacy_button: {
                mPresenter.onButtonPrivacyClicked();
                break;
            }
            case R.id.button_reset_password: {
                // Handled in the fragment without the presenter; the dialog gets the activity and
                // the shared snack bar.
                new DialogResetPassword(activity, activity, mSnackBar).show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start lets the presenter turn off the socket connection checker timer.
        mPresenter.onViewStart();
        Context context = getContext();
        if (context != null) {
            GoogleSignInAccount account = mGoogleAccount.getLastSignedInAccount(context);
            // A null account, or one without an ID token, is ignored by the presenter; otherwise
            // server sign-in starts at once.
            mPresenter.onGoogleSignInResult(account);
        }
    }

    @Override
    public void onDestroy() {
        // Detaching here swaps in an empty view, so late presenter calls after destruction do
        // nothing.
        mPresenter.onViewDetach();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed or cancelled Google sign-in reaches the presenter as a null account, which it
        // ignores.
        switch (requestCode) {
            case REQUEST_GOOGLE_SIGN_IN: {
                GoogleSignInAccount account = mGoogleAccount.getAccountFromSignInResult(data);
                // Closes the dialog opened in showGoogleSignInScreen before the presenter may open
                // one again for the server request.
                closeLoadingDialog();
                mPresenter.onGoogleSignInResult(account);
                break;
            }
        }
    }

    @Override
    public void showSignUpScreen() {
        final MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            // The fragment to show is named by a string.
            activity.showFragment("SignUpFragment");
        }
    }

    @Override
    public void showGoogleSignInScreen() {
        // The loading dialog stays up while the Google activity runs and is closed in
        // onActivityResult.
        showLoadingDialog();
        Intent signInIntent = mGoogleAccount.getSignInIntent();
        startActivityForResult(signInIntent, REQUEST_GOOGLE_SIGN_IN);
    }

    @Override
    public void showToSScreen() {
        // Makes a new dialog on each click.
        DialogToSPrivacy dialogToSPrivacy = new DialogToSPrivacy(getContext());
        dialogToSPrivacy.showToS();
    }

    @Override
    public void showPrivacyScreen() {
        DialogToSPrivacy dialogToSPrivacy = new DialogToSPrivacy(getContext());
        dialogToSPrivacy.showPrivacyPolicy();
    }
}
