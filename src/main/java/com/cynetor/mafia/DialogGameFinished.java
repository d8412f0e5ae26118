/*
 * Shows the end-of-game summary: which side won, the player's activity percentage, and the
 * experience and authority they received, with the current user's authority rank icon. All values
 * are passed to the constructor except the rank, which is read from Application.mCurrentUser when
 * the dialog is created.
 */
package com.cynetor.mafia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;

public class DialogGameFinished extends Dialog {

    private int authority, experience, teamWon, userActivity;

    /**
     * Parameter order is experience, authority, team, activity, unlike the order of the field
     * declaration.
     */
    public DialogGameFinished(Context context, int experience, int authority, int teamWon, int userActivity) {
        super(context);
        this.experience = experience;
        this.authority = authority;
        this.teamWon = teamWon;
        this.userActivity = userActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        setContentView(R.layout.dialog_game_finished);
        setCancelable(true);

        // teamWon 0, 1 and 2 select draw, civilians and mafia; any other value leaves the first
        // line empty. With teamWon 1 and userActivity 75, the text reads the civilians line, then
        // the activity label with ": 75%", then the you-received label and a colon.
        String gameFinishedMessage = String.format("%s\n\n%s: %s\n\n%s:",
                teamWon == 0 ? getContext().getString(R.string.draw) :
                        teamWon == 1 ? getContext().getString(R.string.civilians_winners) :
                        teamWon == 2 ? getContext().getString(R.string.mafia_winners) : "",
                getContext().getString(R.string.your_activity_in_the_game_was), userActivity + "%",
                getContext().getString(R.string.you_received)
        );
        TextView textBox = findViewById(R.id.textBox);
        textBox.setText(gameFinishedMessage);

        TextView textExperience = findViewById(R.id.text_experience);
        // Positive values get a plus sign: 15 shows "+15", 0 shows "0", and -3 keeps its own minus
        // as "-3".
        textExperience.setText(String.format(experience > 0 ? "+%s" : "%s", String.valueOf(experience)));
        TextView textAuthority = findViewById(R.id.text_authority);
        textAuthority.setText(String.format(authority > 0 ? "+%s" : "%s", String.valueOf(authority)));

        ImageView imageViewAuthorityRank = findViewById(R.id.image_authority_rank);
        ImageView imageViewLevelRank = findViewById(R.id.image_level_rank);

        int authorityRank = Application.mCurrentUser.getAuthorityRank();
        // The rank is used directly as an array index, so it must lie within
        // Config.AUTHORITY_RANKS or this line throws ArrayIndexOutOfBoundsException.
        int authorityRankIcon = Config.AUTHORITY_RANKS[authorityRank];

        ImageUtils.loadImage(getContext(), authorityRankIcon, imageViewAuthorityRank);
        ImageUtils.loadImage(getContext(), R.drawable.ic_level, imageViewLevelRank);

        LinearLayout submitButton = findViewById(R.id.button_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

}
