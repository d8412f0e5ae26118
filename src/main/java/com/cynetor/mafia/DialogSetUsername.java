/*
 * Dialog that lets the user pick or change a username and sends the request over the shared
 * socket. The layout is built in onCreate, which runs on the first show, so show() reads its text
 * views only after super.show(). An empty current username shows only the must-have-a-username
 * notice. Otherwise it shows the new-username label and the price taken from the server config.
 * Submit builds a string map of request type, user object id, token and trimmed name, and turns it
 * into JSON with JsonUtils.convertObjectToJsonString before sending it. The dialog stays open
 * after submit.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.cynetor.mafia.config.ServerConfigProvider;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class DialogSetUsername extends Dialog {

    private EditText etUsername;
    /**
     * Shared helper from SocketHelper.getSocketHelper(), taken when the dialog is constructed.
     */
    private SocketHelper mSocketHelper = SocketHelper.getSocketHelper();

    public DialogSetUsername(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, so this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_set_username);
        setCancelable(true);

        etUsername = findViewById(R.id.edit_text_username);

        TextView tvCancel = findViewById(R.id.button_cancel);
        tvCancel.setOnClickListener((view) -> dismiss());

        TextView tvSubmit = findViewById(R.id.button_submit);
        tvSubmit.setOnClickListener((view) -> {
            // The name is trimmed, so surrounding spaces are never sent; no length or character
            // check happens before sending.
            String username = etUsername.getText().toString().trim();
            // Username set request sent over the socket
            Map<String, String> args = new HashMap<>();
            args.put("ty", "uns");
            args.put("uo", CurrentUser.getUserObjectID());
            args.put("t", CurrentUser.getToken());
            args.put("u", username);
            mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(args));
        });
    }

    @Override
    public void show() {
        super.show();

        TextView tvYouMustHaveUsername = findViewById(R.id.dialog_set_username_you_must_have_username_text);
        TextView tvPriceText = findViewById(R.id.dialog_set_username_price_text);
        TextView tvNewUsername = findViewById(R.id.dialog_set_username_new_username_text);
        if (Application.mCurrentUser.getUsername().isEmpty()) {
            tvNewUsername.setVisibility(View.GONE);
            tvPriceText.setVisibility(View.GONE);
            tvYouMustHaveUsername.setVisibility(View.VISIBLE);
        } else {
            tvYouMustHaveUsername.setVisibility(View.GONE);
            tvNewUsername.setVisibility(View.VISIBLE);
            String msg = getContext().getResources().getString(R.string.dialog_username_set_price_text_fmt, ServerConfigProvider.getServerConfig().getUsernameSetPrice());
            tvPriceText.setText(msg);
            tvPriceText.setVisibility(View.VISIBLE);
        }
    }
}
