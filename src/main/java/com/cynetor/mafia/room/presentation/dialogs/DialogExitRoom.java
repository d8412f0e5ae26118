/*
 * Confirmation dialog for leaving a room: the cancel button, back press or an outside tap just
 * close it, while submit may show an interstitial ad, sends the RoomFragment back to the rooms
 * list and then closes. Whether the ad appears depends on a remote config flag read at click time.
 */
package com.cynetor.mafia.room.presentation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.cynetor.mafia.R;
import com.cynetor.mafia.admob.InterstitialAdHandler;
import com.cynetor.mafia.room.presentation.RoomFragment;
import com.cynetor.mafia.utils.RemoteConfigHelper;

public class DialogExitRoom extends Dialog {

    private RoomFragment    mRoomFragment;
    private InterstitialAdHandler interstitialAdHandler;

    public DialogExitRoom(@NonNull Context context, RoomFragment roomFragment) {
        super(context);

        // The context must itself implement InterstitialAdHandler; any other context makes this
        // cast throw ClassCastException while the dialog is being constructed.
        interstitialAdHandler = (InterstitialAdHandler) context;
        mRoomFragment = roomFragment;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_exit_room);

        this.setCancelable(true);

        LinearLayout buttonCancel = findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout buttonSubmit = findViewById(R.id.button_submit);
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read on each click, so a remote config change applies without
                // reopening the dialog; navigation happens whether or not an ad is shown.
                if(RemoteConfigHelper.getInstance().getAdConfig().isRoomExitEnabled()) {
                    interstitialAdHandler.showInterstitialAd();
                }

                mRoomFragment.goBackToTheRoomsList();
                dismiss();
            }
        });
    }
}
