/*
 * Asks whether to block messages from one player during the game, and on confirmation appends that
 * player's object id to a list the caller owns. Cancel or the back key close it without touching
 * the list.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.models.User;

import java.util.List;

public class DialogIgnoreUser extends Dialog {

    private Context context;
    private User user;
    /**
     * The caller's list, changed in place, so the caller sees the added id without any callback.
     */
    private List<String> userIgnoreList;

    public DialogIgnoreUser(Context context, User user, List<String> userIgnoreList) {
        super(context);
        this.context = context;
        this.user = user;
        this.userIgnoreList = userIgnoreList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_ignore_user);
        setCancelable(true);

        TextView textBox = findViewById(R.id.textBox);
        // Joins the two localized phrases around the username with single spaces.
        textBox.setText(String.format("%s %s %s",
                context.getResources().getString(R.string.block_messages_from_player),
                user.username,
                context.getResources().getString(R.string.during_the_game)));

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
                // Adds the id even when it is already present, so confirming twice leaves two
                // entries.
                userIgnoreList.add(user.getObjectId());
                dismiss();
            }
        });
    }

}
