/*
 * Lets an admin block a user. It reads a reason and a duration in days, hours and minutes, and
 * turns the duration into seconds. It then sends an "abu" message with the user's ID, the reason,
 * the seconds and three 0/1 flags for IP block, device block and message removal. When built from
 * a complaint, it also sends the complaint's ID and, after sending, calls the given removal
 * callback so the caller can drop that complaint. Nothing waits for a server reply; the dialog
 * closes right after sending.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.models.Complaint;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class DialogAdminBlock extends Dialog {

    /**
     * Checkbox states go to the server as the integers 1 and 0, not as JSON booleans.
     */
    private static final int CHECKED_TRUE_JSON_VALUE = 1;
    private static final int CHECKED_FALSE_JSON_VALUE = 0;

    /**
     * These are multiplied together to turn days, hours and minutes into seconds; for example, one
     * day is 60 * 60 * 24 = 86400.
     */
    private static final int SECOND_IN_MINUTE = 60;
    private static final int MINUTE_IN_HOUR = 60;
    private static final int HOUR_IN_DAY = 24;
    private static final int ZERO_SECONDS = 0;

    private SocketHelper socketHelper;

    private User user;
    private Complaint complaint;
    private DialogRemoveComplaint.RemoveComplaintCallback removeComplaintCallback;

    private CheckBox checkboxBlockIp;
    private CheckBox checkboxBlockDevice;
    private CheckBox checkboxRemoveMessages;


    public DialogAdminBlock(Context context, User user) {
        super(context);
        this.user = user;
        socketHelper = SocketHelper.getSocketHelper();
    }

    /**
     * Package-private. The user to block is the complaint's reported user, and complaint and
     * callback stay null when the public constructor is used.
     */
    DialogAdminBlock(Context context, Complaint complaint, DialogRemoveComplaint.RemoveComplaintCallback removeComplaintCallback) {
        this(context, complaint.getUser());
        this.complaint = complaint;
        this.removeComplaintCallback = removeComplaintCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_admin_block);
        setCancelable(true);

        String title = String.format("%s: %s", getContext().getResources().getString(R.string.block_user), user.getUsername());
        TextView tvTitle = findViewById(R.id.textBox);
        tvTitle.setText(title);

        final EditText etReason = findViewById(R.id.etReason);
        final EditText etDays = findViewById(R.id.etDays);
        final EditText etHours = findViewById(R.id.etHours);
        final EditText etMinutes = findViewById(R.id.etMinutes);

        this.checkboxBlockIp = findViewById(R.id.checkbox_ip_block);
        this.checkboxBlockDevice = findViewById(R.id.checkbox_device_block);
        this.checkboxRemoveMessages = findViewById(R.id.checkbox_remove_messages);

        LinearLayout bCancel = findViewById(R.id.button_cancel);
        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogAdminBlock.this.dismiss();
            }
        });

        LinearLayout bSubmit = findViewById(R.id.button_submit);
        bSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Worked example: 1 day, 2 hours and 30 minutes give 86400 + 7200 + 1800 = 95400
                // seconds, and all fields empty give 0.
                long seconds = 0;

                String text = etReason.getText().toString().trim();
                String days = etDays.getText().toString().trim();
                String hours = etHours.getText().toString().trim();
                String minutes = etMinutes.getText().toString().trim();

                // An empty field counts as zero; text that Long.parseLong cannot read throws
                // NumberFormatException, and then nothing is sent.
                seconds += days.isEmpty() ? ZERO_SECONDS : Long.parseLong(days) * SECOND_IN_MINUTE * MINUTE_IN_HOUR * HOUR_IN_DAY;
                seconds += hours.isEmpty() ? ZERO_SECONDS : Long.parseLong(hours) * SECOND_IN_MINUTE * MINUTE_IN_HOUR;
                seconds += minutes.isEmpty() ? ZERO_SECONDS : Long.parseLong(minutes) * SECOND_IN_MINUTE;

                Map<String, Object> objectMap = new HashMap<String, Object>();
                objectMap.put("ty", "abu");
                objectMap.put("uo", DialogAdminBlock.this.user.getObjectId());
                objectMap.put("r", text);
                // "t" here is the block length in seconds.
                objectMap.put("t", seconds);
                objectMap.put("bi", checkboxBlockIp.isChecked() ? CHECKED_TRUE_JSON_VALUE : CHECKED_FALSE_JSON_VALUE);
                objectMap.put("bdv", checkboxBlockDevice.isChecked() ? CHECKED_TRUE_JSON_VALUE : CHECKED_FALSE_JSON_VALUE);
                objectMap.put("rmm", checkboxRemoveMessages.isChecked() ? CHECKED_TRUE_JSON_VALUE : CHECKED_FALSE_JSON_VALUE);
                // Only the complaint constructor sets complaint, so "cmp" is sent just in that
                // case.
                if (complaint != null)
                    objectMap.put("cmp", complaint.getObjectId());

                socketHelper.sendData(JsonUtils.convertObjectToJsonString(objectMap));

                // Called right after sending, not on any server confirmation.
                if (removeComplaintCallback != null) {
                    removeComplaintCallback.remove();
                }

                DialogAdminBlock.this.dismiss();
            }
        });
    }
}
