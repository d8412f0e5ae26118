package com.cynetor.mafia.settings.presentation.dialogs;

import android.content.Context;

import com.cynetor.mafia.DialogConfirmation;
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
public class DialogRemovePhoto extends DialogConfirmation {

    public DialogRemovePhoto(Context context, final User user) {
        // A null user means the current user, which changes both the message and the id sent.
        super(context, context.getString(R.string.remove_photo), user == null
                ? context.getString(R.string.remove_your_photo_question)
                : String.format("%s: %s", context.getString(R.string.remove_photo), user.getUsername()));

        setSubmitListener(new OnSubmitListener() {
            @Override
            public void submit() {
                // "ty" names the message type; "uo" is the user whose photo is removed.
                Map<String, Object> objectMap = new HashMap<String, Object>();
                objectMap.put("ty", "rph");
                objectMap.put("uo", user == null ? CurrentUser.getUserObjectID() : user.getObjectId());

                // Only sent here; nothing waits for the reply.
                SocketHelper.getSocketHelper().sendData(JsonUtils.convertObjectToJsonString(objectMap));
            }
        });
    }
}
