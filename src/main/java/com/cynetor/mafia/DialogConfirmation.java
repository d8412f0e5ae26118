/*
 * Reusable yes/no dialog showing a title and a question. Callers attach an OnSubmitListener and
 * optionally an OnCancelListener. Yes calls submit and then dismisses, while no or a back press
 * calls cancel. Listeners are read at click time, so they may be set after construction but must
 * be in place before the user answers.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogConfirmation extends Dialog {

    private String mTitle;
    private String mText;

    /**
     * The nested OnCancelListener hides the DialogInterface one inherited through Dialog, which is
     * why the platform listener is written out in full below.
     */
    private OnCancelListener mOnCancelListener;
    private OnSubmitListener mOnSubmitListener;

    public DialogConfirmation(Context context, String title, String text) {
        super(context);

        mTitle = title;
        mText = text;

        // No-op defaults let a caller set only one of the two listeners.
        mOnSubmitListener = new OnSubmitListener() {
            @Override
            public void submit() {

            }
        };

        mOnCancelListener = new OnCancelListener() {
            @Override
            public void cancel() {

            }
        };
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_question_yes_no);
        setCancelable(true);

        TextView titleTextView = findViewById(R.id.titleBox);
        TextView questionTextView = findViewById(R.id.textBox);

        titleTextView.setText(mTitle);
        questionTextView.setText(mText);

        LinearLayout noButton = findViewById(R.id.llNo);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnCancelListener.cancel();
                // dismiss does not fire the dialog's cancel listener, so cancel() runs once per
                // press of no.
                dismiss();
            }
        });
        LinearLayout yesButton = findViewById(R.id.llYes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnSubmitListener.submit();
                dismiss();
            }
        });

        // Covers cancelling by back press, which never reaches the no button.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mOnCancelListener.cancel();
            }
        });
    }

    public void setSubmitListener(OnSubmitListener listener) {
        mOnSubmitListener = listener;
    }

    public void setCancelListener(OnCancelListener listener) {
        mOnCancelListener = listener;
    }

    public interface OnSubmitListener {
        void submit();
    }

    public interface OnCancelListener {
        void cancel();
    }
}
