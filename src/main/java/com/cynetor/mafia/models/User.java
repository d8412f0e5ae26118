/*
 * A user record parsed by Jackson from the server's short keys; a field keeps its default when its
 * key is absent. The static sign-in methods send JSON maps through a SocketHelper, and the replies
 * arrive at the socket listeners. The account methods call ApiClient, where ResultCallback turns
 * each Retrofit result into one onSuccess or onError call on the caller's ApiResponseCallback. The
 * class is Serializable, so a User can travel in a Bundle or Intent.
 */
package com.cynetor.mafia.models;

import android.content.Context;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.cynetor.mafia.R;
import com.cynetor.mafia.api.ApiClient;
import com.cynetor.mafia.api.ApiResponse;
import com.cynetor.mafia.api.ApiResponseCallback;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.JsonUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A user as the server sends it (short keys); unknown keys are ignored. The static methods sign
 * in over the game socket and call the REST account endpoints.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Keep
public class User implements Serializable {

    /**
     * After sign-in this is stored through CurrentUser and sent as "uo" in socket requests.
     */
    @JsonProperty("o")
    private String objectId;

    /**
     * Public alongside its getter; an absent "u" keeps the empty string, while an explicit JSON
     * null sets null.
     */
    @JsonProperty("u")
    public String username = "";

    @JsonProperty("e")
    public String email;

    /**
     * No setter: the token arrives only by parsing, for instance from the "uu" object of a "sin"
     * reply.
     */
    @JsonProperty("t")
    private String token;

    /**
     * Empty when the user has no photo; the photo itself is looked up by objectId.
     */
    @JsonProperty("ph")
    public String photo = "";

    /**
     * 0 male, 1 female, 2 unknown.
     */
    @JsonProperty("s")
    public int sex;

    @JsonProperty("up")
    private long updated;

    @JsonProperty("fn")
    private String firstName;

    @JsonProperty("ln")
    private String lastName;

    /**
     * Account role: Config.ROLE_USER, ROLE_MODERATOR or ROLE_ADMIN.
     */
    @JsonProperty("r")
    private int role;

    @JsonProperty("l")
    private int level;

    @JsonProperty("a")
    private int authority;

    @JsonProperty("ex")
    private long experience;

    @JsonProperty("ple")
    private long previousLevelExperience;

    @JsonProperty("nle")
    private long nextLevelExperience;

    /**
     * 0 when offline.
     */
    @JsonProperty("on")
    private int isOnline;

    /**
     * A ServerLanguage value; empty until the user picks one.
     */
    @JsonProperty("slc")
    private String serverLanguage = "";

    /**
     * 0 when the user is not a VIP.
     */
    @JsonProperty("v")
    private int vip;

    @JsonProperty("pg")
    private int playedGames;

    @JsonProperty("wim")
    private int winsAsMafia;

    @JsonProperty("wip")
    private int winsAsPeaceful;

    @JsonProperty("wm")
    private int wasAsMafia;

    @JsonProperty("wc")
    private int wasAsCommissar;

    @JsonProperty("wd")
    private int wasAsDoctor;

    @JsonProperty("wlv")
    private int wasAsProstitute;

    @JsonProperty("wp")
    private int wasAsPeaceful;

    @JsonProperty("wt")
    private int wasAsTerrorist;

    @JsonProperty("wj")
    private int wasAsJournalist;

    @JsonProperty("wbg")
    private int wasAsBodyguard;

    @JsonProperty("wbr")
    private int wasAsBarmen;

    @JsonProperty("wsp")
    private int wasAsSpy;

    /**
     * The empty constructor lets Jackson create the object before it fills the fields.
     */
    public User() {
    }

    /**
     * Sends the e-mail sign-in ("sin") over the game socket; the reply comes to the socket
     * listeners. A null username or sentListener is left out.
     */
    public static void signIn(SocketHelper socketHelper, String username, String email, String password,
                              String deviceId, SocketHelper.SentListener sentListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("ty", "sin");
        // A null username leaves the "u" key out instead of sending it as null.
        if (username != null) {
            map.put("u", username);
        }
        map.put("e", email);
        map.put("pw", password);
        map.put("d", deviceId);

        String data = JsonUtils.convertObjectToJsonString(map);
        // The two sendData overloads differ only in the listener; a null listener takes the plain
        // one.
        if (sentListener == null) {
            socketHelper.sendData(data);
        } else {
            socketHelper.sendData(data, sentListener);
        }
    }

    /**
     * Sends the Google sign-in ("gsin") with the Google id token over the game socket.
     */
    public static void googleSignIn(SocketHelper socketHelper, String idToken, String deviceId) {
        Map<String, Object> map = new HashMap<>();
        map.put("ty", "gsin");
        map.put("gt", idToken);
        // Only the Google id token and the device id are sent; the reply comes to the socket
        // listeners, as for the e-mail sign-in.
        map.put("d", deviceId);

        socketHelper.sendData(JsonUtils.convertObjectToJsonString(map));
    }

    /**
     * On success the callback gets the new User, with its objectId and token.
     */
    public static void signUp(Context context, String email, String username, String password,
                              String deviceId, ApiResponseCallback callback) {
        ApiClient.getClient()
                .userSignUp(email, username, password, deviceId, Config.getCurrentLanguage())
                .enqueue(new ResultCallback<User>(context, callback));
    }

    public static void resetPassword(Context context, String email, ApiResponseCallback callback) {
        // On success the callback gets the parsed ApiResponse.
        ApiClient.getClient()
                .forgotPassword(email, Config.getCurrentLanguage())
                .enqueue(new ResultCallback<ApiResponse>(context, callback));
    }

    public static void sendEmailVerification(Context context, ApiResponseCallback callback) {
        ApiClient.getClient()
                .userEmailVerify(Config.getCurrentLanguage())
                .enqueue(new ResultCallback<ApiResponse>(context, callback));
    }

    public static void changeEmail(Context context, String password, String newEmail, ApiResponseCallback callback) {
        // The endpoint takes the new e-mail before the password, the reverse of this method's
        // parameters.
        ApiClient.getClient()
                .userChangeEmail(newEmail, password, Config.getCurrentLanguage())
                .enqueue(new ResultCallback<ApiResponse>(context, callback));
    }

    /**
     * On success the callback gets the User with its new token.
     */
    public static void changePassword(Context context, String password, String newPassword, ApiResponseCallback callback) {
        // The same reversal applies here: newPassword goes before the current password.
        ApiClient.getClient()
                .changePassword(newPassword, password, Config.getCurrentLanguage())
                .enqueue(new ResultCallback<User>(context, callback));
    }

    /**
     * Exactly one callback fires: onSuccess with the body, or onError with the server's message
     * from an error body, the connection error text, or the generic error text.
     */
    private static class ResultCallback<T> implements Callback<T> {
        /**
         * Used only to look up error strings.
         */
        private final Context mContext;
        private final ApiResponseCallback mCallback;

        ResultCallback(Context context, ApiResponseCallback callback) {
            mContext = context;
            mCallback = callback;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // A 2xx reply with no body falls through to the error path and, having no error body,
            // reports the generic text.
            if (response.isSuccessful() && response.body() != null) {
                mCallback.onSuccess(response.body());
                return;
            }

            String message = null;
            if (response.errorBody() != null) {
                try {
                    // errorBody().string() consumes the body, so it is read once; its "m" message
                    // is what the user sees.
                    ApiResponse apiResponse = JsonUtils.convertJsonStringToObject(response.errorBody().string(), ApiResponse.class);
                    if (apiResponse != null) {
                        message = apiResponse.getMessage();
                    }
                } catch (IOException e) {
                    // An unreadable body falls back to the generic text below.
                    message = null;
                }
            }

            // A missing or empty "m" also gets the generic text, so onError never receives null or
            // an empty string.
            if (message == null || message.isEmpty()) {
                message = mContext.getString(R.string.error_occured);
            }
            mCallback.onError(message);
        }

        @Override
        public void onFailure(Call<T> call, Throwable throwable) {
            // Only a failure whose message contains "Failed to connect" gets the connection text;
            // any other failure, including one with no message, gets the generic text.
            if (throwable.getMessage() != null && throwable.getMessage().contains("Failed to connect")) {
                mCallback.onError(mContext.getString(R.string.err_connection_is_failed));
            } else {
                mCallback.onError(mContext.getString(R.string.error_occured));
            }
        }
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * MainActivity calls this on a "uns" reply, changing the shared current user in place.
     */
    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getSex() {
        return sex;
    }

    public long getUpdated() {
        return updated;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public int getRole() {
        return role;
    }

    public int getLevel() {
        return level;
    }

    public int getAuthority() {
        return authority;
    }

    /**
     * The index into Config.AUTHORITY_RANKS: how many of the thresholds AUTHORITY_RANK_1..5 the
     * authority has reached (0..5).
     */
    @JsonIgnore
    public int getAuthorityRank() {
        int[] thresholds = {Config.AUTHORITY_RANK_1, Config.AUTHORITY_RANK_2, Config.AUTHORITY_RANK_3,
                Config.AUTHORITY_RANK_4, Config.AUTHORITY_RANK_5};
        // Counts every threshold reached rather than stopping at the first miss. Were the
        // thresholds 10, 20, 30, 40 and 50, authority 25 passes 10 and 20 and gives rank 2, and
        // authority 50 or more gives 5.
        int rank = 0;
        for (int threshold : thresholds) {
            if (authority >= threshold) {
                rank++;
            }
        }
        return rank;
    }

    public long getExperience() {
        return experience;
    }

    public long getPreviousLevelExperience() {
        return previousLevelExperience;
    }

    public long getNextLevelExperience() {
        return nextLevelExperience;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getServerLanguage() {
        return serverLanguage;
    }

    public void setServerLanguage(String serverLanguage) {
        this.serverLanguage = serverLanguage;
    }

    public int getVip() {
        return vip;
    }

    public int getPlayedGames() {
        return playedGames;
    }

    public int getWinsAsMafia() {
        return winsAsMafia;
    }

    public int getWinsAsPeaceful() {
        return winsAsPeaceful;
    }

    public int getWasAsMafia() {
        return wasAsMafia;
    }

    public int getWasAsCommissar() {
        return wasAsCommissar;
    }

    public int getWasAsDoctor() {
        return wasAsDoctor;
    }

    public int getWasAsProstitute() {
        return wasAsProstitute;
    }

    public int getWasAsPeaceful() {
        return wasAsPeaceful;
    }

    public int getWasAsTerrorist() {
        return wasAsTerrorist;
    }

    public int getWasAsJournalist() {
        return wasAsJournalist;
    }

    public int getWasAsBodyguard() {
        return wasAsBodyguard;
    }

    public int getWasAsBarmen() {
        return wasAsBarmen;
    }

    public int getWasAsSpy() {
        return wasAsSpy;
    }
}
