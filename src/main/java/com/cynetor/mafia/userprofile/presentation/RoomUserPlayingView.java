package com.cynetor.mafia.userprofile.presentation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.R;
import com.cynetor.mafia.userprofile.models.RoomUserPlaying;

/**
 * Card for the room a user is playing in: the game status, and a lock for a room with a password.
 * As in the friends list, a room still in registration or countdown gets the green outline and a
 * running or finished game the red background.
 */
public class RoomUserPlayingView extends LinearLayout {

    private ImageView mLockImage;
    private TextView mStatusText;

    public RoomUserPlayingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_room_user_playing, this, true);
        mLockImage = findViewById(R.id.view_room_user_playing_lock_image);
        mStatusText = findViewById(R.id.view_room_user_playing_status_text);
    }

    public void setRoomUserPlaying(RoomUserPlaying roomUserPlaying) {
        int textColor;
        // Status 0 or 1 is registration and 2 is running. Any other value, 3 or not, shows as
        // finished.
        if (roomUserPlaying.gameStatus == 0 || roomUserPlaying.gameStatus == 1) {
            setBackgroundResource(R.drawable.background_button_green_stroke);
            mStatusText.setText(R.string.registration);
            // Dark text on the green outline, white on the red background.
            textColor = Color.parseColor("#212121");
        } else {
            setBackgroundResource(R.drawable.background_button_red);
            mStatusText.setText(roomUserPlaying.gameStatus == 2 ? R.string.game_started : R.string.game_finished);
            textColor = Color.WHITE;
        }
        mStatusText.setTextColor(textColor);
        // The lock takes the same tint as the status text.
        mLockImage.setColorFilter(textColor);
        // Null and empty both count as an open room. The argument itself must not be null.
        boolean isLocked = roomUserPlaying.password != null && !roomUserPlaying.password.isEmpty();
        mLockImage.setVisibility(isLocked ? View.VISIBLE : View.GONE);
    }
}
