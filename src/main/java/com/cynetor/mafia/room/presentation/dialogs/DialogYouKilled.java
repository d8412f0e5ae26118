/*
 * Non-cancelable dialog shown to a killed player for entering a message. Submit passes the typed
 * text to YouKilledDialogListener, shows an interstitial ad when the remote config flag allows it,
 * and then closes. On dismissal the dialog swaps both collaborators for placeholder objects, so
 * later calls no longer reach the caller's handler or listener.
 */
package com.cynetor.mafia.room.presentation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.cynetor.mafia.R;
import com.cynetor.mafia.admob.InterstitialAdEmptyHandler;
import com.cynetor.mafia.admob.InterstitialAdHandler;
import com.cynetor.mafia.utils.RemoteConfigHelper;

public class DialogYouKilled extends Dialog {

    private InterstitialAdHandler mInterstitialAdHandler;
    private YouKilledDialogListener mYouKilledDialogListener;

    public interface YouKilledDialogListener {
        void onSubmitButtonClicked(String killedUserMessage);
    }

    public DialogYouKilled(@NonNull Context context, InterstitialAdHandler interstitialAdHandler, YouKilledDialogListener youKilledDialogListener) {
        super(context);

        mInterstitialAdHandler = interstitialAdHandler;
        mYouKilledDialogListener = youKilledDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_you_killed);

        // Back press cannot close it, so submit is the only button that closes it.
        this.setCancelable(false);

        final EditText messageEditText = findViewById(R.id.dialog_you_killed_message_edit_text);

        final Button submitButton = findViewById(R.id.dialog_you_killed_submit_button);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the text before any ad appears; an empty field sends an
                // empty string.
                mYouKilledDialogListener.onSubmitButtonClicked(messageEditText.getText().toString());

                if(RemoteConfigHelper.getInstance().getAdConfig().isKilledEnabled()) {
                    mInterstitialAdHandler.showInterstitialAd();
                }

                dismiss();
            }
        });

        // Runs on every dismissal, including the one triggered by submit; afterwards the fields no
        // longer reference the objects passed to the constructor.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mInterstitialAdHandler = new InterstitialAdEmptyHandler();
                mYouKilledDialogListener = new YouKilledDialogEmptyListener();
            }
        });
    }

    /**
     * Placeholder whose callback ignores the message; it is installed once the dialog has been
     * dismissed.
     */
    private class YouKilledDialogEmptyListener implements YouKilledDialogListener {
        @Override
        public void onSubmitButtonClicked(String killedUserMessage) {

        }
    }

}
