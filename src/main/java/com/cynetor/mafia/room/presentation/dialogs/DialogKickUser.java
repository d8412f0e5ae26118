/*
 * Shows a vote on whether to kick a user from the room, with a countdown the caller drives through
 * refreshTimer. The kick and not-kick buttons report true or false to KickUserVoteListener and
 * close the dialog. When the target is the current user, those two buttons are hidden and only the
 * cancel button, relabeled OK, remains.
 */
package com.cynetor.mafia.room.presentation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.R;
import com.cynetor.mafia.models.User;

public class DialogKickUser extends Dialog {
    private User user;
    private int timer;
    private TextView tvTimer;
    private KickUserVoteListener kickUserVoteListener;

    public DialogKickUser(@NonNull Context context, User user, int timer, KickUserVoteListener kickUserVoteListener) {
        super(context);
        this.user = user;
        this.timer = timer;
        this.kickUserVoteListener = kickUserVoteListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_kick_user);

        // Back press and outside taps do not close it, so only a button or the timer reaching zero
        // dismisses it.
        this.setCancelable(false);

        Button btnKick = findViewById(R.id.bKick);
        btnKick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kickUserVoteListener.kickAction(true);
                dismiss();
            }
        });

        Button btnNotKick = findViewById(R.id.bNotKick);
        btnNotKick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kickUserVoteListener.kickAction(false);
                dismiss();
            }
        });

        tvTimer = findViewById(R.id.tvTimer);
        tvTimer.setText(String.valueOf(timer));

        String textBoxString = String.format("%s [%s] %s?",
                getContext().getString(R.string.kick_user_1),
                user.username,
                getContext().getString(R.string.out_from_the_room));
        // When the vote targets the viewer, the question is replaced by a notice and the viewer
        // has no vote buttons to press about themselves.
        if(user.getObjectId().equals(Application.mCurrentUser.getObjectId())) {
            textBoxString = getContext().getString(R.string.started_voting_to_kick_you_out_from_the_room);
            btnKick.setVisibility(View.GONE);
            btnNotKick.setVisibility(View.GONE);

            ((TextView)findViewById(R.id.tvCancel)).setText(getContext().getString(R.string.ok));
        }

        TextView textBox = findViewById(R.id.textBox);
        textBox.setText(textBoxString);

        // Cancel closes without calling the listener, so no vote is reported.
        LinearLayout buttonCancel = findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Must be called after the dialog has been shown, because tvTimer is only assigned in onCreate
     * and is null before that. A value of 0 updates the label and then dismisses, so the calls 3,
     * 2, 1, 0 close it on the fourth call.
     */
    public void refreshTimer(int timer) {
        tvTimer.setText(String.valueOf(timer));

        if(timer == 0) {
            dismiss();
        }
    }

    public interface KickUserVoteListener {
        void kickAction(boolean isKick);
    }
}
