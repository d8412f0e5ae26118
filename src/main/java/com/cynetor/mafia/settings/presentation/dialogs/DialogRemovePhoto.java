package com.cynetor.mafia.settings.presentation.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Yes/no dialog that sends an "rph" photo removal request for the given user, or for the current
 * user when the user is null; the "rph" reply reaches whoever listens on the socket.
 */
public class DialogRemovePhoto extends Dialog {

    private SocketHelper socketHelper;

    private User user;

    public DialogRemovePhoto(Context context, User user) {
        super(context);
        this.user = user;
        this.socketHelper = SocketHelper.getSocketHelper();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_question_yes_no);
        setCancelable(true);

        TextView tvTitle = (TextView) findViewById(R.id.titleBox);
        tvTitle.setText(R.string.remove_photo);

        TextView tvBody = (TextView) findViewById(R.id.textBox);
        if (user == null) {
            tvBody.setText(R.string.remove_your_photo_question);
        } else {
            tvBody.setText(String.format("%s: %s", getContext().getResources().getString(R.string.remove_photo), user.getUsername()));
        }

        LinearLayout llNo = (LinearLayout) findViewById(R.id.llNo);
        llNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout llYes = (LinearLayout) findViewById(R.id.llYes);
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> objectMap = new HashMap<String, Object>();
                objectMap.put("ty", "rph");
                objectMap.put("uo", user == null ? CurrentUser.getUserObjectID() : user.getObjectId());

                socketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));

                dismiss();
            }
        });
    }
}
