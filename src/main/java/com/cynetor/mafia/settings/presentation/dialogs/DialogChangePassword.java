/*
 * Runs the password change dialog from submit to result. Submit checks both fields, hides the
 * keyboard and switches to a loading state that can't be cancelled. It then sends both passwords
 * through MD5Hash.md5Salt with User.changePassword. On success the controller first gets the
 * returned user and then the success notice, and the dialog closes. On error showError brings the
 * form back, so the loading state and the error state together decide whether the dialog can be
 * cancelled.
 */
package com.cynetor.mafia.settings.presentation.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputLayout;
import com.cynetor.mafia.DialogTextBox;
import com.cynetor.mafia.R;
import com.cynetor.mafia.api.ApiResponseCallback;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.settings.domain.SettingsContract;
import com.cynetor.mafia.utils.MD5Hash;

import java.lang.ref.WeakReference;

/**
 * Changes the current user's password with the current one as proof; both leave the device only
 * salted and hashed. The user returned by the server, with its new token, goes to the controller.
 */
public class DialogChangePassword extends Dialog {

    private Context mContext;
    /**
     * Held weakly so the open dialog does not keep the activity alive; it is used only to reach
     * the keyboard service and may be null by submit time.
     */
    private WeakReference<Activity> wrActivity;
    private SettingsContract.Controller mSettingsController;

    private EditText etPassword, etNewPassword;
    private TextInputLayout etPasswordLayout, etNewPasswordLayout;

    private ProgressBar progressLoading;

    private LinearLayout llDialogContent, llButtons;

    /**
     * The context is used for strings, the API call and the error box; the activity serves only to
     * hide the keyboard.
     */
    public DialogChangePassword(Context context, Activity activity, SettingsContract.Controller settingsController) {
        super(context);
        mContext = context;
        wrActivity = new WeakReference<>(activity);
        mSettingsController = settingsController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android needs window features requested before setContentView, so this call must stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_change_password);
        setCancelable(true);

        etPassword = findViewById(R.id.input_password);
        etNewPassword = findViewById(R.id.input_new_password);

        etPasswordLayout = findViewById(R.id.etPasswordLayout);
        etNewPasswordLayout = findViewById(R.id.etNewPasswordLayout);

        progressLoading = findViewById(R.id.progress_bar_loading);

        llDialogContent = findViewById(R.id.llDialogContent);
        llButtons = findViewById(R.id.llButtons);

        LinearLayout cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        LinearLayout submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is what gets hashed and sent, and validatePassword trims the
                // same way, so the length check matches what leaves the device; for example "
                // abcdefg " becomes "abcdefg", 7 characters, and is rejected.
                final String password = etPassword.getText().toString().trim();
                final String newPassword = etNewPassword.getText().toString().trim();

                // The current password is checked first; if it fails, the new password field is
                // not checked yet, so its old error state stays until the next submit.
                if (!validatePassword(etPassword, etPasswordLayout)) {
                    return;
                }

                if (!validatePassword(etNewPassword, etNewPasswordLayout)) {
                    return;
                }

                Activity activity = wrActivity.get();
                // Hides the keyboard so the result message is not hidden behind it.
                if (activity != null && getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }

                // Blocks back and outside taps while the request runs, so the dialog stays open
                // for the callback; showError undoes this together with the visibility switch.
                setCancelable(false);
                progressLoading.setVisibility(View.VISIBLE);
                llDialogContent.setVisibility(View.GONE);
                llButtons.setVisibility(View.GONE);

                User.changePassword(mContext, MD5Hash.md5Salt(password), MD5Hash.md5Salt(newPassword), new ApiResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The user goes to the controller before the success notice, so the
                        // controller already holds it when it handles the success.
                        mSettingsController.onUserPasswordChangeReceived((User) data);
                        mSettingsController.onChangePasswordSuccess();
                        dismiss();
                    }

                    // An error carries the server's message, e.g. a wrong current password.
                    @Override
                    public void onError(String error) {
                        showError(error);
                    }
                });
            }
        });
    }

    /**
     * The form comes back so the user can correct it and retry.
     */
    private void showError(String error) {
        setCancelable(true);
        progressLoading.setVisibility(View.GONE);
        llDialogContent.setVisibility(View.VISIBLE);
        llButtons.setVisibility(View.VISIBLE);
        new DialogTextBox(mContext, error).show();
    }

    /**
     * Validating password, it must be more than 7 characters
     */
    private boolean validatePassword(EditText editText, TextInputLayout layout) {
        // The length counts after trimming; fewer than 8 fails, so 7 characters are rejected and 8
        // pass.
        if (editText.getText().toString().trim().length() < 8) {
            layout.setError(mContext.getString(R.string.err_msg_password));
            requestFocus(editText);
            return false;
        } else {
            // Clearing the text and then disabling the error also removes the space the layout
            // keeps for the error line.
            layout.setError(null);
            layout.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the field really took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
