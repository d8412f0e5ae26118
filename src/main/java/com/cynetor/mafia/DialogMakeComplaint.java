/*
 * Lets the player file a complaint against another user, with a reason and an optional screenshot,
 * over the shared socket connection. The attach button only starts an image picker on the host
 * activity. The dialog learns the uploaded file name later from a socket message of type "ups",
 * stores it and shows a preview loaded from the remote-config host. Submit sends a JSON message
 * carrying the reason, the user's object id and that file name, and a reply of type "mc" confirms
 * with a toast and closes the dialog. Socket messages reach the dialog only between onStart and
 * onStop, where it subscribes and unsubscribes.
 */
package com.cynetor.mafia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.Logs;
import com.cynetor.mafia.utils.RemoteConfigHelper;
import com.cynetor.mafia.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DialogMakeComplaint extends Dialog implements SocketHelper.SocketListener {

    private Context context;
    /**
     * Held weakly so the activity is not kept alive; it is needed to launch the picker and to run
     * socket callbacks on the UI thread.
     */
    private WeakReference<Activity> wrActivity;
    private User user;
    private RemoteConfigHelper mRemoteConfigHelper = RemoteConfigHelper.getInstance();
    private SocketHelper socketHelper;

    private EditText etReason;
    private ImageView ivScreenshot;

    /**
     * Null until an "ups" message arrives, so a complaint sent without a screenshot carries null
     * under "sc".
     */
    private String screenshotFilename;

    public DialogMakeComplaint(Context context, Activity activity, User user) {
        super(context);
        this.context = context;
        this.wrActivity = new WeakReference<>(activity);
        this.user = user;
        socketHelper = SocketHelper.getSocketHelper();

        // Resets the stored "screenshot_filename" preference to an empty string each time a
        // complaint dialog is built.
        SharedPreferencesUtils.save(context, "screenshot_filename", "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_make_complaint);
        setCancelable(true);

        etReason = findViewById(R.id.etReason);
        ivScreenshot = findViewById(R.id.ivScreenshot);

        Button bAttachScreenshot = findViewById(R.id.bAttachScreenshot);
        bAttachScreenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");

                Activity activity = wrActivity.get();
                // Request code 2 identifies this pick in the activity's result callback; the
                // result goes to the activity, not to this dialog.
                activity.startActivityForResult(photoPickerIntent, 2);
            }
        });

        TextView userName = findViewById(R.id.text_user_name);
        userName.setText(String.format("%s [%s]", context.getResources()
                .getString(R.string.make_complaint_on_user), user.username));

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
                // The reason is trimmed and may be empty; nothing here checks it before sending.
                String reason = etReason.getText().toString().trim();
                Map params = new HashMap();
                params.put("ty", "mc");
                params.put("r", reason);
                params.put("uo", user.getObjectId());
                params.put("sc", screenshotFilename);
                // The dialog stays open after sending and closes only when the "mc" reply arrives.
                socketHelper.sendData(JsonUtils.convertObjectToJsonString(params));
            }
        });
    }

    @Override
    protected void onStart() {
        Logs.d("DialogMakeComplaint onStart");
        socketHelper.subscribe(this);
    }

    @Override
    protected void onStop() {
        Logs.d("DialogMakeComplaint onStop");
        socketHelper.unsubscribe(this);
    }

    /**
     * All view work is posted to the activity's UI thread; if the activity is gone, the message is
     * dropped.
     */
    @Override
    public void onReceive(final JsonNode receivedJsonNode) {
        Activity activity = wrActivity.get();
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Messages without "ty", or with any type other than the two handled here, are
                // ignored.
                if (receivedJsonNode.has("ty")) {
                    switch (receivedJsonNode.get("ty").asText()) {
                        case "ups":
                            screenshotFilename = receivedJsonNode.get("sc").asText();

                            // The URL is host, then path, then "/screenshots/", the name and
                            // ".jpg"; the current time in milliseconds is passed as a string
                            // alongside it.
                            ImageUtils.loadImage(context,
                                    mRemoteConfigHelper.getHost() + mRemoteConfigHelper.getPath() + "/screenshots/" + screenshotFilename + ".jpg",
                                    String.valueOf(System.currentTimeMillis()),
                                    ivScreenshot);
                            ivScreenshot.setVisibility(View.VISIBLE);

                            break;
                        case "mc":
                            Toast.makeText(context, context.getResources().getString(R.string.complaint_sent),
                                    Toast.LENGTH_SHORT).show();
                            dismiss();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onReceiveError(String error) {
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

}
