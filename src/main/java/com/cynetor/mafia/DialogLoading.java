/*
 * Loading dialog whose appearance can be put off by one second and which closes itself ten seconds
 * after it appears. showDelayed sets a flag and starts a thread that waits, then posts show to the
 * UI thread only if dismiss has not cleared the flag in the meantime, so a short operation never
 * flashes the dialog. Each showing then starts a timer thread that captures the dismiss count and
 * closes the dialog only if no dismiss happened in between. The context must be an Activity, since
 * both threads cast it to one.
 */
package com.cynetor.mafia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class DialogLoading extends Dialog {

    /**
     * Held weakly so the sleeping threads do not keep a finished Activity alive.
     */
    private WeakReference<Context> mWeakReferenceContext;
    private String mTitle = null;
    private boolean mIsCancelable = false;
    /**
     * Cleared by dismiss; read on the UI thread after the delay to decide whether the deferred
     * show still applies.
     */
    private volatile boolean mShouldShow = false;
    /**
     * Counts dismisses, so the timer of an earlier showing leaves a later one open.
     */
    private volatile int mDismissCount = 0;

    public DialogLoading(Context context, String title) {
        this(context);

        mTitle = title;
    }

    public DialogLoading(Context context) {
        super(context);

        mWeakReferenceContext = new WeakReference<>(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_loading);

        // Applies the flag stored by setCancelable, which may have been set before the dialog was
        // created.
        super.setCancelable(mIsCancelable);

        if (mTitle != null) {
            TextView title = findViewById(R.id.dialog_title_text);
            title.setText(mTitle);
        }

        // The cancel button appears only if setCancelable(true) was called before the first show,
        // because onCreate runs only once.
        if (mIsCancelable) {
            TextView textCancel = findViewById(R.id.dialog_button_cancel);
            textCancel.setVisibility(View.VISIBLE);
            textCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Example: calling showDelayed at 0 s and dismiss at 0.5 s clears the flag, so nothing appears
     * at 1 s. An interrupted sleep is ignored and only shortens the wait.
     */
    public void showDelayed() {
        mShouldShow = true;
        final Dialog dialog = this;

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }

                // If the activity has been collected or is finishing, the dialog is not shown.
                Activity activity = (Activity) mWeakReferenceContext.get();
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mShouldShow) {
                                dialog.show();

                                // Init timer just after showing dialog
                                startTimerForDismiss();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void dismiss() {
        // Clearing the flag cancels a pending delayed show, and raising the count voids the timer
        // of the current showing.
        mShouldShow = false;
        mDismissCount++;
        super.dismiss();
    }

    /**
     * Also remembers the flag so that the cancel button is shown when the dialog is created
     **/
    @Override
    public void setCancelable(boolean isCancelable) {
        super.setCancelable(isCancelable);

        mIsCancelable = isCancelable;
    }

    /**
     * Timer that hides dialog after some time
     */
    private void startTimerForDismiss() {
        // Example: a showing captures 0, the user closes it (count 1), and a second showing
        // captures 1. When the first timer wakes, 0 differs from 1, so it leaves the second
        // showing open; its own timer closes it ten seconds after it appeared.
        final int dismissCount = mDismissCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                }

                // Only the showing that started this timer, if nothing closed it meanwhile and its
                // activity is still there.
                Activity activity = (Activity) mWeakReferenceContext.get();
                if (dismissCount == mDismissCount && activity != null && !activity.isFinishing()) {
                    dismiss();
                }
            }
        }).start();
    }

}
