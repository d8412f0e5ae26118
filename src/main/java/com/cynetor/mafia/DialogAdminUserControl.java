/*
 * Lets an administrator edit or remove one user over the shared socket connection. onCreate fills
 * editable fields from the given User. The submit button parses role, level and authority, then
 * sends an "acu" map holding those values, the trimmed username and email, and the user's object
 * id. The remove button opens a DialogConfirmation whose submit sends an "rmu" map with the object
 * id. Both paths send without waiting for a reply and then call close().
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;

import java.util.HashMap;
import java.util.Map;

public class DialogAdminUserControl extends Dialog {

    /**
     * Obtained once in the constructor and used by both the edit and the remove request.
     */
    private SocketHelper socketHelper;

    private Button mRemoveUserButton;

    private EditText etRole, etAuthority, etLevel;
    private EditText mUsernameEditText, mEmailEditText;

    /**
     * User whose values prefill the fields; its object id goes into the "uo" key of every message
     * this dialog sends.
     */
    private User user;

    public DialogAdminUserControl(Context context, User user) {
        super(context);
        this.user = user;
        socketHelper = SocketHelper.getSocketHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_admin_user_control);
        setCancelable(true);

        final Context context = getContext();

        mRemoveUserButton = findViewById(R.id.dialog_admin_user_control_remove_user_button);
        mRemoveUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String remove = context.getString(R.string.remove);
                DialogConfirmation dialogConfirmation = new DialogConfirmation(context, remove, "Удалить данного пользователя?");
                // Nothing is sent unless the confirmation's yes button is pressed; declining or
                // cancelling it leaves this dialog open and unchanged.
                dialogConfirmation.setSubmitListener(new DialogConfirmation.OnSubmitListener() {
                    @Override
                    public void submit() {
                        Map<String, Object> data = new HashMap<>();
                        data.put("ty", "rmu");
                        data.put("uo", user.getObjectId());

                        socketHelper.sendData(data);

                        // Runs inside the confirmation's submit callback; DialogConfirmation
                        // dismisses itself after submit returns, so both dialogs close.
                        close();
                    }
                });

                dialogConfirmation.show();
            }
        });

        etRole = findViewById(R.id.etRole);
        etRole.setText(String.valueOf(user.getRole()));

        etLevel = findViewById(R.id.etLevel);
        etLevel.setText(String.valueOf(user.getLevel()));

        etAuthority = findViewById(R.id.etAuthority);
        etAuthority.setText(String.valueOf(user.getAuthority()));

        mUsernameEditText = findViewById(R.id.dialog_admin_user_control_username_edit_text);
        mUsernameEditText.setText(String.valueOf(user.getUsername()));
        mEmailEditText = findViewById(R.id.dialog_admin_user_control_email_edit_text);
        mEmailEditText.setText(String.valueOf(user.getEmail()));
        // When the user's email is empty the field is disabled, so submit sends an empty string
        // under "e".
        mEmailEditText.setEnabled(!user.getEmail().isEmpty());

        LinearLayout cancelButton = findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });

        LinearLayout submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.decode accepts hex ("0x10" gives 16) and a leading "0" means octal
                // ("010" gives 8); with empty or non-numeric text nothing is sent and the dialog
                // stays open.
                Integer role, level, authority;
                try {
                    role = Integer.decode(etRole.getText().toString().trim());
                    level = Integer.decode(etLevel.getText().toString().trim());
                    authority = Integer.decode(etAuthority.getText().toString().trim());
                } catch (NumberFormatException e) {
                    return;
                }
                // Username and email are only trimmed, not checked, so an empty username is sent
                // as an empty string.
                String username = mUsernameEditText.getText().toString().trim();
                String email = mEmailEditText.getText().toString().trim();

                // Keys: "ty" message type, "uo" object id, "r" role, "l" level, "a" authority, "u"
                // username, "e" email.
                Map<String, Object> data = new HashMap<>();
                data.put("ty", "acu");
                data.put("uo", user.getObjectId());
                data.put("r", role);
                data.put("l", level);
                data.put("a", authority);
                data.put("u", username);
                data.put("e", email);

                socketHelper.sendData(data);

                close();
            }
        });
    }

    /**
     * Dismisses only while the dialog is shown, so a call after it has already been dismissed does
     * nothing.
     */
    private void close() {
        if(!isShowing())
            return;
        dismiss();
    }

}
