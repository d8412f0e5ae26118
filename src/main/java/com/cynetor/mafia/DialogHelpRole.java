/*
 * Shows a help card for one game role, made of a picture, a title and an explanation chosen from
 * an integer role code, with a single button that closes it. The constructor only stores the code
 * and a flag, and onCreate fills the views, so both must be set before the dialog is first shown.
 * When the flag is on, the heading is replaced so the card reads as the player's own role in a
 * room rather than as general help.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynetor.mafia.utils.ImageUtils;

public class DialogHelpRole extends Dialog {

    /**
     * Integer role code that the switch in onCreate maps to a card; only 1 to 5, 7 to 10 and 13
     * have a case.
     */
    private int mRole;
    /**
     * True when the card describes the player's own role; it changes only the heading text.
     */
    private boolean mIsRoomRoleHelp;

    public DialogHelpRole(Context context, int role, boolean isRoomRoleHelp) {
        super(context);
        mRole = role;
        mIsRoomRoleHelp = isRoomRoleHelp;
    }

    /**
     * General help form, the same as passing false for the room flag.
     */
    public DialogHelpRole(Context context, int role) {
        this(context, role, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_help_role);
        // Makes the dialog as wide as the screen while its height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(true);

        // Without the flag the heading keeps the text from the layout.
        if (mIsRoomRoleHelp) {
            TextView textTitle = findViewById(R.id.text_title);
            textTitle.setText(R.string.text_your_role);
        }

        ImageView imageRoleCard = findViewById(R.id.image_role_card);
        TextView textRoleTitle = findViewById(R.id.text_role_title);
        TextView textRoleDescription = findViewById(R.id.text_role_description);
        // Each case loads the role's drawable through ImageUtils and sets the matching title and
        // explanation strings; for example, role 4 gives the mafia picture, title and explanation.
        // A code with no case, such as 6 or 0, changes nothing, so the card shows whatever the
        // layout holds.
        switch (mRole) {
            case 1:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.peaceful, imageRoleCard);
                textRoleTitle.setText(R.string.civilian);
                textRoleDescription.setText(R.string.civilian_explanation);
                break;

            case 2:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.doctor, imageRoleCard);
                textRoleTitle.setText(R.string.doctor);
                textRoleDescription.setText(R.string.doctor_explanation);
                break;

            case 3:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.sheriff, imageRoleCard);
                textRoleTitle.setText(R.string.sheriff);
                textRoleDescription.setText(R.string.sheriff_explanation);
                break;

            case 4:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.mafia, imageRoleCard);
                textRoleTitle.setText(R.string.mafia);
                textRoleDescription.setText(R.string.mafia_explanation);
                break;

            case 5:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.lover, imageRoleCard);
                textRoleTitle.setText(R.string.lover);
                textRoleDescription.setText(R.string.lover_explanation);
                break;

            case 7:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.terrorist, imageRoleCard);
                textRoleTitle.setText(R.string.terrorist);
                textRoleDescription.setText(R.string.terrorist_explanation);
                break;

            case 8:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.journalist, imageRoleCard);
                textRoleTitle.setText(R.string.journalist);
                textRoleDescription.setText(R.string.journalist_explanation);
                break;

            case 9:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.bodyguard, imageRoleCard);
                textRoleTitle.setText(R.string.bodyguard);
                textRoleDescription.setText(R.string.bodyguard_explanation);
                break;

            case 10:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.barman, imageRoleCard);
                textRoleTitle.setText(R.string.barman);
                textRoleDescription.setText(R.string.barman_explanation);
                break;

            case 13:
                ImageUtils.loadImageNoCrop(getContext(), R.drawable.spy, imageRoleCard);
                textRoleTitle.setText(R.string.spy);
                textRoleDescription.setText(R.string.spy_explanation);
                break;

        }

        // The submit button only closes the dialog and reports nothing back to the caller.
        TextView textSubmit = findViewById(R.id.button_submit);
        textSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
