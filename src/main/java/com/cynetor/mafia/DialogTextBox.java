/*
 * Dialog whose text is fixed when it is constructed and placed into the dialog_text_box layout in
 * onCreate; the OK button only dismisses it, and no result goes back to the caller.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.cynetor.mafia.utils.ResourceProvider;
import com.cynetor.mafia.utils.TimeUtils;

/**
 * Message box with an OK button and an optional title; the blocked forms build their text from
 * the block reason and the remaining block time in seconds.
 */
public class DialogTextBox extends Dialog {

    /**
     * Null keeps the title view as the layout declares it; only the constructor that takes a title
     * sets it, and the blocked forms go through that constructor.
     */
    private String mTitle = null;
    private String mMessage;

    public DialogTextBox(Context context, String message) {
        super(context);
        mMessage = message;
    }

    public DialogTextBox(Context context, String message, String title) {
        this(context, message);
        mTitle = title;
    }

    public DialogTextBox(Context context, String reason, long remainingSeconds) {
        // The message is the reason line, a blank line, then the remaining time; with reason
        // "spam" it reads the block_reason text, ": spam", two line breaks, the
        // remaining_lock_time text, ": " and the formatted time.
        this(context, String.format("%s: %s\n\n%s: %s",
                context.getString(R.string.block_reason), reason,
                context.getString(R.string.remaining_lock_time), getRemainingTime(context, remainingSeconds)),
                context.getString(R.string.you_are_blocked));
    }

    /**
     * Same layout as above without the reason line, for a block that comes with no reason text.
     */
    public DialogTextBox(Context context, long remainingSeconds) {
        this(context, String.format("%s: %s",
                context.getString(R.string.remaining_lock_time), getRemainingTime(context, remainingSeconds)),
                context.getString(R.string.you_are_blocked));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_text_box);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back cancels the dialog; touching outside keeps the Dialog default, since it is not set
        // here.
        setCancelable(true);

        // The title line is shown only for the forms that have one.
        if (mTitle != null) {
            TextView textTitle = findViewById(R.id.text_title);
            textTitle.setText(mTitle);
            textTitle.setVisibility(View.VISIBLE);
        }

        TextView textMessage = findViewById(R.id.text_message);
        textMessage.setText(mMessage);

        TextView textSubmit = findViewById(R.id.button_submit);
        textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Static because it is called inside the arguments of this(...), where no instance method may
     * be used; TimeUtils turns the seconds into readable text with the app's strings.
     */
    private static String getRemainingTime(Context context, long remainingSeconds) {
        return TimeUtils.convertSecondsIntoTime(new ResourceProvider(context.getResources()), remainingSeconds);
    }
}
