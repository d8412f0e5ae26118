/*
 * Shows a user's profile photo with one button that closes the dialog. The photo is loaded once in
 * onCreate through ImageUtils.loadUserPhoto from the user given to the constructor, and nothing is
 * reported back.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynetor.mafia.models.User;
import com.cynetor.mafia.utils.ImageUtils;

public class DialogPhoto extends Dialog {

    private User user;

    public DialogPhoto(Context context, User user) {
        super(context);
        this.user = user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_photo);
        setCancelable(true);

        ImageView imageProfilePic = findViewById(R.id.image_profile_pic);
        // Loaded only at creation, so later changes to the user do not refresh the image.
        ImageUtils.loadUserPhoto(getContext(), user, imageProfilePic);

        LinearLayout lbSubmit = findViewById(R.id.button_submit);
        lbSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
