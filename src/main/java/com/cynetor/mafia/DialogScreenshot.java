/*
 * Shows a screenshot stored on the server, given only its file name, with one button that closes
 * the dialog. The image URL is built from the remote configuration's host and path each time the
 * dialog is created.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.RemoteConfigHelper;

public class DialogScreenshot extends Dialog {

    private String screenshot;
    private RemoteConfigHelper mRemoteConfigHelper = RemoteConfigHelper.getInstance();

    public DialogScreenshot(Context context, String screenshot) {
        super(context);
        this.screenshot = screenshot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_screenshot);
        setCancelable(true);

        ImageView ivScreenshot = findViewById(R.id.ivScreenshot);

        // Example: the name "abc" gives host + path + "/screenshots/abc.jpg", so the name must be
        // passed without an extension, because ".jpg" is added here.
        String url = mRemoteConfigHelper.getHost() + mRemoteConfigHelper.getPath() + "/screenshots/"
                + screenshot + ".jpg";
        ImageUtils.loadImageNoCrop(getContext(), url, ivScreenshot);

        LinearLayout lbSubmit = findViewById(R.id.button_submit);
        lbSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
