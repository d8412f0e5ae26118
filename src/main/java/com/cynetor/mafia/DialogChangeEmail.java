/*
 * Changes the signed-in user's email after checking their password. The email field starts with
 * Application.mCurrentUser.email. Submit validates the password and then the email, hides the form
 * behind a spinner, and sends the salted MD5 of the password with the new email through
 * User.changeEmail. Success shows a confirmation box and dismisses; failure restores the form and
 * shows the server's message.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.material.textfield.TextInputLayout;
import com.cynetor.mafia.api.ApiResponseCallback;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.utils.MD5Hash;

public class DialogChangeEmail extends Dialog {

    private Context context;

    private EditText etPassword, etEmail;
    private TextInputLayout etPasswordLayout, etEmailLayout;

    private ProgressBar progressLoading;

    private LinearLayout llDialogContent, llButtons;

    /**
     * Package-private, so only code in this package, such as DialogEmailNotVerified, can create
     * it.
     */
    DialogChangeEmail(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_change_email);
        setCancelable(true);

        etPassword = findViewById(R.id.input_password);
        etEmail = findViewById(R.id.etEmail);
        etEmail.setText(Application.mCurrentUser.email);

        etPasswordLayout = findViewById(R.id.etPasswordLayout);
        etEmailLayout = findViewById(R.id.etEmailLayout);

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
                final String password = etPassword.getText().toString().trim();
                final String email = etEmail.getText().toString().trim();

                // Validate password, it must be inputed
                if (!validatePassword()) {
                    return;
                }

                // Runs only after the password passes, so a bad password and a bad email together
                // show only the password error.
                if(!validateEmail()) {
                    return;
                }

                // Locks the dialog while the request runs: it cannot be cancelled and the fields
                // and buttons are hidden, so no second request can be sent; onError undoes all
                // four steps.
                setCancelable(false);
                progressLoading.setVisibility(View.VISIBLE);
                llDialogContent.setVisibility(View.GONE);
                llButtons.setVisibility(View.GONE);

                // The trimmed password is passed only as MD5Hash.md5Salt output, so surrounding
                // spaces never affect the hash.
                User.changeEmail(context, MD5Hash.md5Salt(password), email, new ApiResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        new DialogTextBox(context, context.getString(R.string.email_has_changed)).show();
                        // The box is shown before dismissing, so the confirmation stays on screen
                        // after this dialog closes.
                        dismiss();
                    }

                    @Override
                    public void onError(String error) {
                        setCancelable(true);
                        progressLoading.setVisibility(View.GONE);
                        llDialogContent.setVisibility(View.VISIBLE);
                        llButtons.setVisibility(View.VISIBLE);
                        new DialogTextBox(context, error).show();
                    }
                });
            }
        });
    }

    /**
     * Validating password, it must be more than 7 characters
     */
    private boolean validatePassword() {
        // Length is taken after trimming: "abc1234" and "  abc1234  " (7 characters) fail,
        // "abcd1234" passes; the isEmpty test is already covered by the length check.
        if (etPassword.getText().toString().trim().isEmpty()
                || etPassword.getText().toString().trim().length() < 8) {
            etPasswordLayout.setError(context.getString(R.string.err_msg_password));
            requestFocus(etPassword);
            return false;
        } else {
            // Clearing the error and disabling it removes the message left by an earlier failed
            // submit.
            etPasswordLayout.setError(null);
            etPasswordLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Validating email
     */
    private boolean validateEmail() {
        String email = etEmail.getText().toString().trim();

        // Patterns.EMAIL_ADDRESS must match the whole trimmed text; isValidEmail also rejects
        // empty text, so the isEmpty test only short-circuits.
        if (email.isEmpty() || !isValidEmail(email)) {
            etEmailLayout.setError(context.getString(R.string.err_msg_email));
            requestFocus(etEmail);
            return false;
        } else {
            etEmailLayout.setError(null);
            etEmailLayout.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * Check whether email has a valid format
     */
    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
