package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Shown while the game server is unreachable. Back closes it, an outside tap does not; its button
 * runs the listener given by the caller.
 */
public class DialogNoConnection extends Dialog {

    /**
     * Attached to the button as is. The dialog does not dismiss itself on that click, so the
     * listener must do it if wanted.
     */
    private View.OnClickListener mOnSubmitClickListener;

    public DialogNoConnection(Context context, View.OnClickListener onSubmitClickListener) {
        super(context);
        mOnSubmitClickListener = onSubmitClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request fails at runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Transparent so only the layout's own background shows.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_no_connection);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        TextView textSubmit = findViewById(R.id.button_submit);
        textSubmit.setOnClickListener(mOnSubmitClickListener);
    }
}
