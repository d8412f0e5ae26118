/*
 * Asks the user to confirm a friend action and, on confirm, runs the caller's callback before
 * closing; the caller makes the actual request. The message text depends on the action code given
 * at construction.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogAddFriend extends Dialog {

    public interface AddFriendCallback {
        void addFriend();
    }

    /**
     * Action code 1 means sending a request and 2 means accepting one; any other value leaves the
     * layout's own text in place.
     */
    private int friendAction;
    private AddFriendCallback addFriendCallback;

    public DialogAddFriend(Context context, int friendAction, AddFriendCallback addFriendCallback) {
        super(context);

        this.friendAction = friendAction;
        this.addFriendCallback = addFriendCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_add_friend);
        // A back press cancels the dialog without running the callback.
        setCancelable(true);

        TextView textBox = findViewById(R.id.textBox);
        switch (friendAction) {
            // Send a friend request
            case 1:
                textBox.setText(R.string.send_a_request_to_add_this_user_as_a_friend);
                break;

            // Accept a friend request
            case 2:
                textBox.setText(R.string.accept_friend_request_from_a_given_user);
                break;
        }

        LinearLayout bCancel = findViewById(R.id.button_cancel);
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogAddFriend.this.dismiss();
            }
        });

        LinearLayout bSubmit = findViewById(R.id.button_submit);
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss and must be non-null; a null callback throws
                // here and the dialog stays open.
                addFriendCallback.addFriend();
                DialogAddFriend.this.dismiss();
            }
        });
    }
}
