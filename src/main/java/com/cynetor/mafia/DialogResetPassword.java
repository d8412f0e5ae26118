/*
 * Asks for an email address and requests a password reset for it through User.resetPassword. The
 * field is pre-filled from the "last_used_email" preference, and every submit writes the trimmed
 * text back there before validating it, so even an invalid entry is remembered. For a valid
 * address, the form and buttons are hidden behind a progress bar and the dialog stops being
 * cancelable. Success closes the dialog and reports through the caller's Snackbar, while an error
 * brings the form back and shows the message in a toast.
 */
package com.cynetor.mafia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.cynetor.mafia.api.ApiResponseCallback;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;

public class DialogResetPassword extends Dialog {

    private WeakReference<Activity> wrActivity;
    /**
     * Supplied by the caller so the success message can be shown after this dialog is dismissed.
     */
    private Snackbar snackBar;

    private EditText etEmail;
    private TextInputLayout etEmailLayout;
    private ProgressBar progressLoading;
    private LinearLayout llDialogContent;
    private LinearLayout llButtons;

    public DialogResetPassword(Context context, Activity activity, Snackbar snackBar) {
        super(context);

        this.snackBar = snackBar;

        wrActivity = new WeakReference<>(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_reset_password);
        setCancelable(true);

        etEmail = findViewById(R.id.etEmail);
        etEmail.setText(SharedPreferencesUtils.getString(getContext(), "last_used_email"));
        etEmailLayout = findViewById(R.id.etEmailLayout);
        progressLoading = findViewById(R.id.progress_bar_loading);
        llDialogContent = findViewById(R.id.llDialogContent);
        llButtons = findViewById(R.id.llButtons);

        LinearLayout lbCancel = findViewById(R.id.button_cancel);
        lbCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout lbSubmit = findViewById(R.id.button_submit);
        lbSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = wrActivity.get();
                // Hides the keyboard from the focused view before the form disappears; this step
                // is skipped when there is no activity or focused view.
                if (activity != null && getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                            Activity.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    }
                }

                final String email = etEmail.getText().toString().trim();
                // Saved before validation, so the next dialog is pre-filled with whatever was
                // typed last.
                SharedPreferencesUtils.save(getContext(), "last_used_email", email);

                if (!validateEmail()) {
                    return;
                }

                // Blocks the back key while the request runs.
                setCancelable(false);
                progressLoading.setVisibility(View.VISIBLE);
                llDialogContent.setVisibility(View.GONE);
                llButtons.setVisibility(View.GONE);

                User.resetPassword(getContext(), email, new ApiResponseCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        dismiss();
                        snackBar.setText(getContext().getString(R.string.password_reset_successfully));
                        snackBar.show();
                    }

                    @Override
                    public void onError(String error) {
                        // Reverses the three visibility changes made before the request, so the
                        // user can try again.
                        progressLoading.setVisibility(View.GONE);
                        llDialogContent.setVisibility(View.VISIBLE);
                        llButtons.setVisibility(View.VISIBLE);

                        Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private boolean validateEmail() {
        String email = etEmail.getText().toString().trim();

        if (email.isEmpty() || !isValidEmail(email)) {
            etEmailLayout.setError(getContext().getString(R.string.err_msg_email));
            requestFocus(etEmail);
            return false;
        } else {
            // On success, clears both the message and the error display, so the layout drops the
            // error line.
            etEmailLayout.setError(null);
            etEmailLayout.setErrorEnabled(false);
        }

        return true;
    }

    private static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Asks for the keyboard to stay visible only if the field actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
