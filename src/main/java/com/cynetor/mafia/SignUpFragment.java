/*
 * Sign-up screen that validates the form and registers a new account. One click listener serves
 * the sign-up, terms and privacy buttons, branching on the view id. A sign-up click remembers the
 * typed email, then checks the email, the password and the terms checkbox in that order. It stops
 * at the first failure with an inline error, a message dialog and focus on the field. When all
 * checks pass, User.signUp gets the trimmed email, MD5Hash.md5Salt of the trimmed password and the
 * device id. Success stores the user and opens the dashboard; failure shows the returned message.
 */
package com.cynetor.mafia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cynetor.mafia.api.ApiResponseCallback;
import com.cynetor.mafia.main.MainActivity;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.Logs;
import com.cynetor.mafia.utils.MD5Hash;
import com.cynetor.mafia.utils.SharedPreferencesUtils;

public class SignUpFragment extends BaseFragment {

    public static final String TAG = "SignUpFragment";

    /**
     * Wrappers that show inline error text for their fields; the validators set and clear it.
     */
    private TextInputLayout etEmailLayout;
    private TextInputLayout etPasswordLayout;
    private TextInputLayout etConfirmPasswordLayout;
    private TextInputLayout etUsernameLayout;

    private EditText etEmail;
    private EditText etPassword;
    private EditText etConfirmPassword;
    private EditText etUsername;
    /**
     * Must be checked before sign-up proceeds; otherwise the must-agree message is shown.
     */
    private CheckBox chbAgreeToS;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taken at click time, so the sign-up callback uses the activity that existed when the
            // button was pressed, which is null if the fragment was already detached.
            final MainActivity mainActivity = (MainActivity) getActivity();
            switch (v.getId()) {
                case R.id.button_sign_up:
                    hideKeyboard();
                    String password = etPassword.getText().toString().trim();
                    String email = etEmail.getText().toString().trim();
                    // Saved before validation, so even a rejected email is put back into the field
                    // on the next onCreateView.
                    SharedPreferencesUtils.save(getContext(), "last_used_email", email);
                    // The checks run in order and each one returns early, so only the first
                    // failing field gets its message and focus.
                    if (!validateEmail()) {
                        return;
                    }
                    if (!validatePassword()) {
                        return;
                    }
                    if (!chbAgreeToS.isChecked()) {
                        DialogTextBox dialogTextBox = new DialogTextBox(getContext(), getResources().getString(R.string.you_must_agree_with_tos));
                        dialogTextBox.show();
                        return;
                    }
                    // The password is trimmed before hashing, so leading and trailing spaces typed
                    // in the field never become part of the account password.
                    User.signUp(getContext(), email, "", MD5Hash.md5Salt(password), Config.getDeviceID(getContext()), new ApiResponseCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            Logs.d("SIGN UP SUCCESS: " + result.toString());
                            // The success result is cast to User; any other type would throw
                            // ClassCastException here.
                            final User user = (User) result;

                            SharedPreferencesUtils.save(mainActivity, "stay_logged_in", true);
                            // Application.mCurrentUser is the user whose username
                            // DialogSetUsername.show checks to choose between its notice and its
                            // price text.
                            Application.mCurrentUser = user;
                            CurrentUser.saveUserObjectID(user.getObjectId());
                            CurrentUser.saveToken(user.getToken());

                            // Tags crash reports with the new account's object id.
                            FirebaseCrashlytics.getInstance().setUserId(user.getObjectId());
                            if (mainActivity != null) {
                                mainActivity.showFragment("DashboardFragment", false);
                            }

                        }

                        @Override
                        public void onError(final String errorMessage) {
                            final Context context = getContext();
                            // A null context means the fragment is detached, so the error is
                            // dropped instead of building a dialog.
                            if (context == null) return;
                            DialogTextBox dialogTextBox = new DialogTextBox(context, errorMessage);
                            dialogTextBox.show();
                        }
                    });
                    break;
                case R.id.fragment_sign_up_privacy_button:
                    // A new dialog is built for each click because the dialog reads its title and
                    // page only on its first show.
                    DialogToSPrivacy agreement = new DialogToSPrivacy(getContext());
                    agreement.showPrivacyPolicy();
                    break;
                case R.id.fragment_sign_up_tos_button:
                    DialogToSPrivacy dialogToSPrivacy = new DialogToSPrivacy(getContext());
                    dialogToSPrivacy.showToS();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);
        chbAgreeToS = rootView.findViewById(R.id.chbAgreeToS);

        Button tosButton = rootView.findViewById(R.id.fragment_sign_up_tos_button);
        tosButton.setOnClickListener(onClickListener);

        Button privacyButton = rootView.findViewById(R.id.fragment_sign_up_privacy_button);
        privacyButton.setOnClickListener(onClickListener);

        Button buttonSignUp = rootView.findViewById(R.id.button_sign_up);
        buttonSignUp.setOnClickListener(onClickListener);

        etEmail = rootView.findViewById(R.id.etEmail);
        etPassword = rootView.findViewById(R.id.input_password);

        // Prefills the email remembered from the last sign-up attempt.
        etEmail.setText(SharedPreferencesUtils.getString(getContext(), "last_used_email"));

        etEmailLayout = rootView.findViewById(R.id.etEmailLayout);
        etPasswordLayout = rootView.findViewById(R.id.etPasswordLayout);

        return rootView;
    }


    /**
     * Trims the input. An empty value, or one that Patterns.EMAIL_ADDRESS rejects, sets the inline
     * error, shows a dialog, focuses the field and returns false.
     */
    private boolean validateEmail() {
        String emailInput = etEmail.getText().toString().trim();
        if (emailInput.isEmpty() || !isValidEmail(emailInput)) {
            etEmailLayout.setError(getString(R.string.err_msg_email));
            DialogTextBox dialogTextBox = new DialogTextBox(getContext(), getString(R.string.err_msg_email));
            dialogTextBox.show();
            requestFocus(etEmail);
            return false;
        } else {
            // Clearing the text alone leaves the error area enabled; disabling it also removes
            // that space.
            etEmailLayout.setError(null);
            etEmailLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Counts characters after trimming: two characters fail, three pass, twelve pass, thirteen
     * fail.
     */
    private boolean validateUsernameLength() {
        String usernameInput = etUsername.getText().toString().trim();
        if (!isValidUsernameLength(usernameInput)) {
            etUsernameLayout.setError(getString(R.string.err_msg_username_length));
            DialogTextBox dialogTextBox = new DialogTextBox(getContext(), getString(R.string.err_msg_username_length));
            dialogTextBox.show();
            requestFocus(etUsername);
            return false;
        } else {
            etUsernameLayout.setError(null);
            etUsernameLayout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateUsername() {
        String usernameInput = etUsername.getText().toString().trim();
        if (!isValidUsername(usernameInput)) {
            etUsernameLayout.setError(getString(R.string.err_msg_username));
            DialogTextBox dialogTextBox = new DialogTextBox(getContext(), getString(R.string.err_msg_username));
            dialogTextBox.show();
            requestFocus(etUsername);
            return false;
        } else {
            etUsernameLayout.setError(null);
            etUsernameLayout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Needs at least eight characters after trimming. Seven characters fail, and padding spaces do
     * not count toward the length.
     */
    private boolean validatePassword() {
        String passwordInput = etPassword.getText().toString().trim();
        if (passwordInput.isEmpty() || passwordInput.length() < 8) {
            etPasswordLayout.setError(getString(R.string.err_msg_password));
            DialogTextBox dialogTextBox = new DialogTextBox(getContext(), getString(R.string.err_msg_password));
            dialogTextBox.show();
            requestFocus(etPassword);
            return false;
        } else {
            etPasswordLayout.setError(null);
            etPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static boolean isValidUsernameLength(String username) {
        return username.length() >= 3 && username.length() <= 12;
    }

    /**
     * The whole string must match one or more digits, Latin or Cyrillic letters (including ё and
     * Ё) or spaces, so a name with an underscore or hyphen fails.
     */
    private static boolean isValidUsername(String username) {
        return username.matches("(?iu)([0-9а-яА-ЯёЁa-zA-Z ]+)");
    }

    /**
     * Forces the soft keyboard visible only when the fragment still has an activity and the view
     * accepted focus.
     */
    private void requestFocus(View view) {
        final Activity activity = getActivity();
        if (activity != null && view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }


}
