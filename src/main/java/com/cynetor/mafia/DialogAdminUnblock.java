/*
 * Confirms unblocking one user. "Yes" sends an "auu" message with the user's object ID, then runs
 * the optional callback and closes; "No" only closes. The callback lets a caller update its own
 * state without waiting for any server reply.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class DialogAdminUnblock extends Dialog {

    private SocketHelper socketHelper;

    private User user;
    /**
     * Null when built with the two-argument constructor, in which case confirming only sends the
     * message.
     */
    private UnblockUserCallback unblockUserCallback;

    public DialogAdminUnblock(Context context, User user) {
        super(context);
        this.user = user;
        this.socketHelper = SocketHelper.getSocketHelper();
    }

    public DialogAdminUnblock(Context context, User user, UnblockUserCallback unblockUserCallback) {
        this(context, user);
        this.unblockUserCallback = unblockUserCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_question_yes_no);
        setCancelable(true);

        TextView tvTitle = findViewById(R.id.titleBox);
        // The title shows the unblock_user text alone, and the body below repeats it followed by
        // the username.
        tvTitle.setText(R.string.unblock_user);

        String title = String.format("%s: %s", getContext().getResources().getString(R.string.unblock_user), user.getUsername());
        TextView tvBody = findViewById(R.id.textBox);
        tvBody.setText(title);

        LinearLayout llNo = findViewById(R.id.llNo);
        llNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        LinearLayout llYes = findViewById(R.id.llYes);
        llYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> objectMap = new HashMap<String, Object>();
                objectMap.put("ty", "auu");
                objectMap.put("uo", user.getObjectId());

                socketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));

                // Runs right after sending and before dismiss.
                if (unblockUserCallback != null)
                    unblockUserCallback.unblock();

                dismiss();
            }
        });
    }

    /**
     * Implemented by callers that want to react once the unblock message has been sent.
     */
    public interface UnblockUserCallback {
        void unblock();
    }
}
