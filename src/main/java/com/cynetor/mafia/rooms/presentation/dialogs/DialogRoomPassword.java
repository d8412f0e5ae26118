/*
 * Asks for a room's password, passes the trimmed input through MD5Hash.md5Salt, saves the result
 * with the room id as the last room password, and sends the room id and that hash over the shared
 * SocketHelper with "ty" set to "re". DialogUsersInRoom reads the saved pair back to decide
 * whether to send the hash itself or open this dialog again.
 */
package com.cynetor.mafia.rooms.presentation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.cynetor.mafia.R;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.rooms.data.LastRoomPasswordDataSource;
import com.cynetor.mafia.rooms.presentation.models.LastRoomPassword;
import com.cynetor.mafia.utils.DataSource;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.MD5Hash;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;

import java.util.HashMap;
import java.util.Map;

public class DialogRoomPassword extends Dialog {

    private String mRoomObjectId;

    private EditText etPassword;

    /**
     * Backed by shared preferences from the given context; the pair written on submit is what
     * DialogUsersInRoom reads back later.
     */
    private DataSource<LastRoomPassword> lastRoomPasswordDataSource;
    private SocketHelper socketHelper = SocketHelper.getSocketHelper();

    public DialogRoomPassword(Context context, String roomObjectId) {
        super(context);
        mRoomObjectId = roomObjectId;
        lastRoomPasswordDataSource = new LastRoomPasswordDataSource(new SharedPreferencesDefaultProvider(context));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_input_password);
        setCancelable(true);

        etPassword = findViewById(R.id.input_password);
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace is trimmed before hashing, so " secret " and "secret" give the same
                // value; only this derived value is stored and sent, never the typed text.
                String pass = MD5Hash.md5Salt(etPassword.getText().toString().trim());

                // Saved before sending, so a later submit from DialogUsersInRoom for this same
                // room reuses the value without prompting again.
                lastRoomPasswordDataSource.write(new LastRoomPassword(mRoomObjectId, pass));

                Map<String, Object> messageData = new HashMap<>();
                messageData.put("ty", "re");
                messageData.put("ro", mRoomObjectId);
                messageData.put("psw", pass);
                // The dialog closes right after sending and neither waits for nor inspects any
                // reply.
                socketHelper.sendData(JsonUtils.convertObjectToJsonString(messageData));

                dismiss();
            }
        });
    }
}
