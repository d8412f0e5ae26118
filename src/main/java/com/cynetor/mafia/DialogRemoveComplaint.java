/*
 * Yes/no confirmation for removing a complaint, built on the shared question layout by setting its
 * title and text. Only the yes button calls back to the caller, and it does so before closing; no
 * and the back key close the dialog without calling back.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogRemoveComplaint extends Dialog {

    /**
     * Must be non-null, because the yes handler calls it without a check.
     */
    private RemoveComplaintCallback removeComplaintCallback;

    public DialogRemoveComplaint(Context context, RemoveComplaintCallback removeComplaintCallback) {
        super(context);
        this.removeComplaintCallback = removeComplaintCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_question_yes_no);
        setCancelable(true);

        TextView title = findViewById(R.id.titleBox);
        title.setText(R.string.remove_complaint);

        TextView text = findViewById(R.id.textBox);
        text.setText(R.string.are_you_sure_remove_this_complaint);

        LinearLayout llNo = findViewById(R.id.llNo);
        llNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout lbSubmit = findViewById(R.id.llYes);
        lbSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the callback before dismiss, so the removal starts while the dialog is
                // still on screen.
                removeComplaintCallback.remove();
                dismiss();
            }
        });
    }

    /**
     * Implemented by the caller to carry out the removal; it receives no arguments about which
     * complaint.
     */
    public interface RemoveComplaintCallback {
        void remove();
    }

}
