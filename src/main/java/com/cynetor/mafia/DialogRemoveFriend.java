/*
 * Confirmation for removing a friend, using its own layout, whose text comes from the layout
 * itself. Submit calls the caller's callback and then closes. Cancel and the back key close the
 * dialog without calling back.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

public class DialogRemoveFriend extends Dialog {

    /**
     * Must be non-null, because the submit handler calls it without a check.
     */
    private RemoveFriendCallback removeFriendCallback;

    public DialogRemoveFriend(Context context, RemoveFriendCallback removeFriendCallback) {
        super(context);
        this.removeFriendCallback = removeFriendCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_remove_friend);
        setCancelable(true);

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
                removeFriendCallback.removeFriend();
                dismiss();
            }
        });
    }

    /**
     * Implemented by the caller, which has to know which friend to remove, since the dialog passes
     * no arguments.
     */
    public interface RemoveFriendCallback {
        void removeFriend();
    }

}
