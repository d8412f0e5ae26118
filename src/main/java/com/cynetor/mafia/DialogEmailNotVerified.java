/*
 * Warns that the user's email is not verified and offers three ways out. Sending a confirmation
 * locks the dialog behind a spinner and calls User.sendEmailVerification: success shows a notice
 * and dismisses, failure restores the dialog and shows either the server's message or a generic
 * error. Changing the email opens DialogChangeEmail in place of this dialog, and cancel just
 * dismisses.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynetor.mafia.api.ApiResponseCallback;
import com.cynetor.mafia.models.User;

public class DialogEmailNotVerified extends Dialog {

    private Context mContext;

    private LinearLayout mLayoutDialogContent;
    private ProgressBar mProgressLoading;
    private TextView mButtonCancel;

    public DialogEmailNotVerified(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_email_not_verified);
        setCancelable(true);

        mProgressLoading = findViewById(R.id.progress_bar_loading);
        mLayoutDialogContent = findViewById(R.id.llDialogContent);

        Button buttonSendEmailConfirmation = findViewById(R.id.bSendEmailConfirmation);
        buttonSendEmailConfirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mButtonCancel is assigned further down in onCreate; this works because the
                // listener only runs on a click, after onCreate has finished.
                setCancelable(false);
                mProgressLoading.setVisibility(View.VISIBLE);
                mLayoutDialogContent.setVisibility(View.GONE);
                mButtonCancel.setVisibility(View.GONE);

                User.sendEmailVerification(mContext, new ApiResponseCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The notice is shown before dismissing, so it stays on screen after this
                        // dialog closes.
                        new DialogTextBox(mContext, mContext.getString(R.string.email_has_sent_verification)).show();
                        dismiss();
                    }

                    @Override
                    public void onError(String error) {
                        // Undoes the four locking steps made in the click handler.
                        setCancelable(true);
                        mProgressLoading.setVisibility(View.GONE);
                        mLayoutDialogContent.setVisibility(View.VISIBLE);
                        mButtonCancel.setVisibility(View.VISIBLE);
                        // Only two server messages are shown as they are: one equal, ignoring
                        // case, to the already-verified text, or one containing the
                        // can-request-after text, which allows extra text around it; every other
                        // error becomes the generic error_occured message.
                        if(error.equalsIgnoreCase(mContext.getResources().getString(R.string.err_this_email_already_verified))
                                || error.contains(mContext.getResources().getString(R.string.you_can_request_email_verification_after))) {
                            new DialogTextBox(mContext, error).show();
                        } else {
                            new DialogTextBox(mContext, mContext.getResources().getString(R.string.error_occured)).show();
                        }
                    }
                });
            }
        });

        Button buttonChangeEmail = findViewById(R.id.bChangeEmail);
        buttonChangeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new dialog is shown before this one is dismissed; both use mContext.
                DialogChangeEmail dialogChangeEmail = new DialogChangeEmail(mContext);
                dialogChangeEmail.show();
                dismiss();
            }
        });

        mButtonCancel = findViewById(R.id.button_cancel);
        mButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
