/*
 * Shared numeric codes for game states, day and night phases, account and game roles, chat message
 * kinds, winning teams and friend actions, plus drawable tables for smiles and rank badges. Static
 * helpers read and save the stored user object id and token. They also convert between the text
 * form of a smile, ":name:", and an ImageSpan image, and they report the device language.
 * insertSmileIntoEditText writes that text with an image over it, and getTextWithImages rebuilds
 * images from the same text, so both depend on the ":name:" format and on the SMILES table.
 */
package com.cynetor.mafia.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.EditText;

import com.cynetor.mafia.R;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Config {
    /**
     * Side of each smile image in density-independent pixels; both smile helpers turn it into
     * pixels, so 20 dp at display density 2.0 gives 40 px.
     */
    public final static int SMILE_SIZE_DP = 20;
    public static final int LOADING_DIALOG_SHOWING_TIMEOUT_MILLIS = 10000;
    public static final int LOADING_DIALOG_DELAY_MILLIS = 1000;

    public static final String PHOTOS_PATH = "profile_photo/";
    public static final String SCREENSHOTS_PATH = "screenshots/";
    public static final String UPLOAD_DIR = "/";

    public static final String GLIDE_CACHE_VERSION = "10";

    public static final int ERROR_SIGN_IN_USER_NOT_REGISTERED = -1;
    public static final int ERROR_SIGN_IN_EMPTY_CREDENTIALS = -2;
    public static final int ERROR_SIGN_IN_WRONG_PASSWORD = -3;
    public static final int ERROR_SIGN_IN_INVALID_SESSION = -4;
    public static final int ERROR_SIGN_IN_GOOGLE = -5;
    public static final int ERROR_SIGN_IN_GOOGLE_EMPTY_EMAIL_OR_NOT_VERIFIED = -6;
    public static final int ERROR_SIGN_IN_EMPTY_EMAIL = 0;

    /**
     * Game lifecycle codes share the values 0 to 3 with the phase codes below, so a stored number
     * only means something together with the field it came from.
     */
    public final static int GAME_REGISTRATION = 0;
    public final static int GAME_START = 1;
    public final static int GAME_STARTED = 2;
    public final static int GAME_FINISHED = 3;

    public final static int GAME_NIGHT_MAFIA_IN_CHAT = 0;
    public final static int GAME_NIGHT_MAFIA_IN_ACTION = 1;
    public final static int GAME_DAY_ALL_IN_CHAT = 2;
    public final static int GAME_DAY_CIVILIANS_IN_ACTION = 3;

    /**
     * getTextWithImages only turns a ":name:" match into an image when the name resolves to one of
     * these ids, so ":sm7:" stays plain text.
     */
    public final static int[] SMILES = {
            R.drawable.sm1,
            R.drawable.sm2,
            R.drawable.sm3,
            R.drawable.sm4,
            R.drawable.sm5,
            R.drawable.sm6
    };

    public final static int[] AUTHORITY_RANKS = {
            R.drawable.authority_rank_1,
            R.drawable.authority_rank_2,
            R.drawable.authority_rank_3,
            R.drawable.authority_rank_4,
            R.drawable.authority_rank_5,
            R.drawable.authority_rank_6,
    };

    /**
     * Account roles and game roles are separate code spaces whose values overlap; ROLE_MODERATOR
     * and ROLE_CIVILIAN are both 1, so the two must not be compared with each other.
     */
    public final static int ROLE_USER = 0;
    public final static int ROLE_MODERATOR = 1;
    public final static int ROLE_ADMIN = 2;

    public final static int ROLE_CIVILIAN = 1;
    public final static int ROLE_DOCTOR = 2;
    public final static int ROLE_SHERIFF = 3;
    public final static int ROLE_MAFIA = 4;
    public final static int ROLE_LOVER = 5;
    public final static int ROLE_KILLER = 6;
    public final static int ROLE_TERRORIST = 7;
    public final static int ROLE_JOURNALIST = 8;
    public final static int ROLE_BODYGUARD = 9;
    public final static int ROLE_BARMAN = 10;
    public final static int ROLE_LAWYER = 11;
    public final static int ROLE_MARTYR = 12;
    public final static int ROLE_SPY = 13;
    public final static int ROLE_PRIEST = 14;

    public final static int TEAM_WON_DRAW = 0;
    public final static int TEAM_WON_CIVILIANS = 1;
    public final static int TEAM_WON_MAFIA = 2;

    /**
     * These thresholds are not final, so any code can reassign them at runtime; as declared they
     * rise from 200 to 3500.
     */
    public static int AUTHORITY_RANK_1 = 200;
    public static int AUTHORITY_RANK_2 = 500;
    public static int AUTHORITY_RANK_3 = 1000;
    public static int AUTHORITY_RANK_4 = 2000;
    public static int AUTHORITY_RANK_5 = 3500;

    public final static int MESSAGE_USER = 1;
    public final static int MESSAGE_SYSTEM_USER_CAME_IN = 2;
    public final static int MESSAGE_SYSTEM_USER_CAME_OUT = 3;
    public final static int MESSAGE_SYSTEM_GAME_STARTED = 4;
    public final static int MESSAGE_SYSTEM_NIGHT_STARTED = 5;
    public final static int MESSAGE_SYSTEM_MAFIA_IN_ACTION = 6;
    public final static int MESSAGE_SYSTEM_DAY_STARTED = 7;
    public final static int MESSAGE_SYSTEM_CIVILIANS_IN_ACTION = 8;
    public final static int MESSAGE_PLAYER_VOTE = 9;
    public final static int MESSAGE_MAFIA = 10;
    public final static int MESSAGE_LAST_MESSAGE = 11;
    public final static int MESSAGE_PLAYER_KILLED = 12;
    public final static int MESSAGE_MAFIA_VOTE = 13;
    public final static int MESSAGE_NOBODY_KILLED = 14;
    public final static int MESSAGE_GAME_FINISHED_CIVILIANS_WON = 15;
    public final static int MESSAGE_GAME_FINISHED_MAFIA_WON = 16;
    public final static int MESSAGE_KILLED_USER = 17;
    public final static int MESSAGE_BOMBED_USER = 18;
    public final static int MESSAGE_PLAYERS_THE_SAME_TEAM = 19;
    public final static int MESSAGE_PLAYERS_DIFFERENT_TEAMS = 20;
    public final static int MESSAGE_TERRORIST_COULDNT_BOMB= 21;
    public final static int MESSAGE_GAME_FINISHED_IN_DRAW = 22;
    public final static int MESSAGE_SYSTEM_KICK_VOTING_STARTED = 23;
    public final static int MESSAGE_SYSTEM_KICK_VOTING_RESULT = 24;


    public final static int TIMEOUT_SOCKET_CONNECT = 10;
    public final static int TIMEOUT_RECONNECTION = 45;

    //flood parameters
    public final static int FLOOD_MESSAGES_OFFSET = 3;
    public final static int TIMEOUT_CHAT_FLOOD = 2000;
    public static final long SOCKET_RECEIVER_SLEEP_TIME_MILLIS = 0;

    public final static int SEND_FRIEND_REQUEST = 1;
    public final static int ACCEPT_FRIEND_REQUEST = 2;
    public final static int DELETE_FRIEND = 3;

    /**
     * Reads the value saved under "user_object_id"; both upload tasks send it as the
     * user-object-id header when it is not null.
     */
    @Deprecated
    public static String getUserObjectID(Context context) {
        return SharedPreferencesUtils.getString(context, "user_object_id");
    }

    /**
     * Writes the same "user_object_id" key that getUserObjectID reads, so the two key strings must
     * stay identical.
     */
    @Deprecated
    public static void saveUserObjectID(Context context, String userObjectId) {
         SharedPreferencesUtils.save(context, "user_object_id", userObjectId);
    }

    /**
     * Reads the value saved under "user_token"; the upload tasks send it as the token header on
     * each request.
     */
    @Deprecated
    public static String getToken(Context context) {
        return SharedPreferencesUtils.getString(context, "user_token");
    }

    @Deprecated
    public static void saveToken(Context context, String token) {
        SharedPreferencesUtils.save(context, "user_token", token);
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String stub = "000000000";
        if (stub.matches("^[0]+$")) {
            return id;
        }

        return "000000000";
    }

    /**
     * Puts the ":name:" text of resource sm at the cursor and covers exactly that text with an
     * ImageSpan, so the stored text keeps the format that getTextWithImages parses.
     */
    public static void insertSmileIntoEditText(Context context, int sm, EditText editText) {
        //get resource name
        String resourceName = context.getResources().getResourceEntryName(sm);

        //text form of the smile, e.g. ":sm1:"
        String smile = ":" + resourceName + ":";

        // getTextWithImages uses the same bounds, so inserted smiles and parsed smiles are drawn
        // at the same size.
        Drawable drawable = context.getResources().getDrawable(sm);
        drawable.setBounds(
                0,
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SMILE_SIZE_DP, context.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SMILE_SIZE_DP, context.getResources().getDisplayMetrics())
        );

        // Inserting at the cursor pushes the selection past the new text, so reading it again
        // gives the end of the smile; with the cursor at 4 and ":sm1:" (5 chars) that is 9, and
        // the span covers 4 to 9.
        int cursorPosition = editText.getSelectionStart();
        editText.getText().insert(cursorPosition, smile);
        int newCursorPosition = editText.getSelectionStart();

        // The span is set on a new SpannableStringBuilder built from the field's text, which is
        // then put back through setText.
        SpannableStringBuilder builder = new SpannableStringBuilder(editText.getText());

        builder.setSpan(
                new ImageSpan(drawable),
                (newCursorPosition - smile.length()),
                newCursorPosition,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        //put a space after the smile
        builder.insert(newCursorPosition, " ");
        editText.setText(builder);
        // The cursor returns to the end of the smile, which is before the added space (position 9
        // in the example above).
        editText.setSelection(newCursorPosition);

    }

    /**
     * Find text representations of smiles (which look like ":sm1:")
     * and replace it with real image
     * @param context context used to load the smile drawables
     * @param message text to be processed
     * @return Spannable text containing smiles and text
     */
    public static Spannable getTextWithImages(Context context, CharSequence message) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(message);

        // Group 1 captures the name without colons, so ":sm3:" gives "sm3"; only "sm" followed by
        // one or more digits matches.
        Pattern pattern = Pattern.compile(":(sm[0-9]+):");
        Matcher matcher = pattern.matcher(spannable);

        while (matcher.find()) {

            //remove image spans lying inside the match; stop at the first one reaching outside it
            boolean found = true;
            for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                if (spannable.getSpanStart(span) >= matcher.start() && spannable.getSpanEnd(span) <= matcher.end())
                    spannable.removeSpan(span);
                else {
                    found = false;
                    break;
                }
            }
            // A span that reaches past the match means the text is already part of a wider image,
            // so no new span is added there.
            if (found) {
                String spanFound=spannable.subSequence(matcher.start(1), matcher.end(1)).toString().trim();
                // The name is looked up as a drawable in this app's package, and the id is then
                // checked against SMILES so that only the listed smiles become images.
                int id = context.getResources().getIdentifier(spanFound , "drawable", context.getPackageName());

                for (int sm : SMILES) {
                    if (sm == id) {
                        Drawable d = context.getResources().getDrawable(id);
                        d.setBounds(
                                0,
                                0,
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SMILE_SIZE_DP, context.getResources().getDisplayMetrics()),
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SMILE_SIZE_DP, context.getResources().getDisplayMetrics())
                        );

                        // The span covers the whole match including both colons; the text itself
                        // is unchanged and is only drawn as an image.
                        spannable.setSpan(new ImageSpan(d), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            }
        }

        return spannable;
    }

    public static String getCurrentLanguage() {
        // Three-letter ISO 639-2 code of the default locale in upper case, for example "ENG" for
        // English.
        return Locale.getDefault().getISO3Language().toUpperCase();
    }
}
