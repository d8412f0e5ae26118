/*
 * Shows one complaint to an administrator: the reported user's name, photo, online state and
 * sex-coloured border, the reason, and a screenshot when the complaint has one. The block button
 * opens a DialogAdminBlock with the same complaint and the removal callback given here; this
 * dialog never calls that callback itself. The submit button only dismisses.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.models.Complaint;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.RemoteConfigHelper;

import de.hdodenhof.circleimageview.CircleImageView;

public class DialogComplaint extends Dialog {

    private Context context;
    /**
     * Used only to build the screenshot URL.
     */
    private RemoteConfigHelper mRemoteConfigHelper = RemoteConfigHelper.getInstance();

    private DialogRemoveComplaint.RemoveComplaintCallback removeComplaintCallback;
    private Complaint complaint;

    public DialogComplaint(Context context, Complaint complaint, DialogRemoveComplaint.RemoveComplaintCallback callback) {
        super(context);
        this.complaint = complaint;
        this.context = context;
        this.removeComplaintCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_complaint);
        setCancelable(true);

        TextView textViewUserName = findViewById(R.id.text_user_name);
        TextView textViewReason = findViewById(R.id.tvReason);

        Button blockUserBtn = findViewById(R.id.bBlockUser);

        blockUserBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog stays open behind the block dialog.
                DialogAdminBlock dialogAdminBlock = new DialogAdminBlock(context, complaint, removeComplaintCallback);
                dialogAdminBlock.show();
            }
        });

        CircleImageView imageViewProfilePic = findViewById(R.id.image_profile_pic);

        // The tap listener that opens a DialogPhoto is attached only when the user has a non-empty
        // photo name; otherwise tapping does nothing.
        if(!complaint.getUser().getPhoto().isEmpty()) {
            imageViewProfilePic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogPhoto dialogPhoto = new DialogPhoto(context, complaint.getUser());
                    dialogPhoto.show();
                }
            });
        }

        ImageView imageViewStatus = findViewById(R.id.image_online_indicator);
        // 0 gives the grey indicator, any other value the green one.
        imageViewStatus.setImageResource(complaint.getUser().getIsOnline() == 0 ? R.drawable.circle_grey : R.drawable.circle_green);

        // Sex 0 gives the male border colour, any other value the female one.
        imageViewProfilePic.setBorderColorResource(complaint.getUser().getSex() == 0 ? R.color.male : R.color.female);

        ImageUtils.loadUserPhoto(getContext(), complaint.getUser(), imageViewProfilePic);

        // The %s format turns a null name or reason into the text "null".
        textViewUserName.setText(String.format("%s", complaint.getUser().getUsername()));
        textViewReason.setText(String.format("%s", complaint.getReason()));

        // The screenshot label and image are made visible only when the complaint names a
        // screenshot.
        if(!complaint.getScreenshot().isEmpty()) {
            TextView textViewScreenshot = findViewById(R.id.tvScreenshot);
            textViewScreenshot.setVisibility(View.VISIBLE);

            ImageView imageViewScreenshot = findViewById(R.id.ivScreenshot);
            imageViewScreenshot.setVisibility(View.VISIBLE);

            // Built as host + path + "/screenshots/" + name + ".jpg"; a name "abc" ends the URL
            // with "/screenshots/abc.jpg".
            String screenshot = mRemoteConfigHelper.getHost() + mRemoteConfigHelper.getPath() + "/screenshots/"
                    + complaint.getScreenshot() + ".jpg";

            ImageUtils.loadImageNoCrop(getContext(), screenshot, imageViewScreenshot);
        }

        // Here the submit button only closes the dialog; nothing is sent.
        LinearLayout submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
