/*
 * Hosts the screens as fragments chosen by tag through showFragment, and owns the toolbar views
 * that BaseFragment subclasses change through setToolbarTitle, setToolbarSubTitle, setToolbarState
 * and setToolbarButtonListener. On a fresh start it waits for the remote config, then subscribes
 * to the shared SocketHelper, connects if needed and runs checkUserLogin. A stored session is
 * signed in again with a "usi" message. That message is sent at once, or from onConnected through
 * mSignInOnConnect once the socket is up. onReceive then handles the "sin" and "siner" replies,
 * flood warnings, server text and username changes.
 */
package com.cynetor.mafia.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.joanfuentes.hintcase.HintCase;
import com.cynetor.mafia.Application;
import com.cynetor.mafia.BaseActivity;
import com.cynetor.mafia.R;
import com.cynetor.mafia.admob.InterstitialAdHandler;
import com.cynetor.mafia.api.ApiClient;
import com.cynetor.mafia.config.ServerConfig;
import com.cynetor.mafia.config.ServerConfigProvider;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.signin.GoogleAccount;
import com.cynetor.mafia.signin.SignInPresenter;
import com.cynetor.mafia.utils.Config;
import com.cynetor.mafia.utils.ImageUtils;
import com.cynetor.mafia.utils.JsonUtils;
import com.cynetor.mafia.utils.RemoteConfigHelper;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;
import com.cynetor.mafia.utils.SharedPreferencesProvider;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The only activity: owns the toolbar that the screens drive, starts the socket once the remote
 * config is read, signs the stored session in again and handles the sign-in replies.
 */
public class MainActivity extends BaseActivity implements InterstitialAdHandler {
    /**
     * Static, so code outside this class can reach the room lock and room settings layouts; each
     * onCreate replaces them with the newest activity's views, and setToolbarState shows or hides
     * them.
     */
    public static View mLayoutLock;
    public static View mLayoutRoomSettings;

    /**
     * The process-wide socket, the same instance across activity recreations, which is why a
     * restart may find it already connected.
     */
    private final SocketHelper mSocketHelper = SocketHelper.getSocketHelper();
    private SharedPreferencesProvider mSharedPreferencesProvider;
    private GoogleAccount mGoogleAccount;
    /**
     * True while a session sign-in waits for the socket to connect; sendSessionSignIn clears it,
     * so the "usi" message goes out once.
     */
    private boolean mSignInOnConnect;

    private TextView mToolbarTitle;
    private TextView mToolbarSubTitle;
    private View mBackButton;
    private View mSearchButton;
    private View mFilterButton;
    private View mInfoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mSharedPreferencesProvider = new SharedPreferencesDefaultProvider(this);
        mGoogleAccount = new GoogleAccount(this);

        mLayoutLock = findViewById(R.id.layout_lock);
        mLayoutRoomSettings = findViewById(R.id.layout_room_settings);
        mToolbarTitle = findViewById(R.id.toolbar_title);
        mToolbarSubTitle = findViewById(R.id.toolbar_subtitle);
        mBackButton = findViewById(R.id.toolbar_back_button);
        mSearchButton = findViewById(R.id.toolbar_search_button);
        mFilterButton = findViewById(R.id.toolbar_filter_button);
        mInfoButton = findViewById(R.id.toolbar_info_button);
        // Search and filter open their screens by tag until a screen replaces the listener; the
        // info button has no listener until setToolbarButtonListener gives it one.
        mBackButton.setOnClickListener(v -> onBackPressed());
        mSearchButton.setOnClickListener(v -> showFragment("SearchFragment"));
        mFilterButton.setOnClickListener(v -> showFragment("RoomsFilterFragment"));

        // Only a fresh start reads the config, connects and checks the session; after a recreation
        // such as a rotation, only the subscription dropped in onDestroy is renewed.
        if (savedInstanceState == null) {
            RemoteConfigHelper.getInstance().initConfig(this, () -> {
                mSocketHelper.subscribe(this);
                // A start in the same process (after back on the dashboard) finds the socket
                // still connected; connecting it again would fail and close it.
                if (!mSocketHelper.isSocketConnected()) {
                    mSocketHelper.socketConnect();
                }
                // If the connect above has not finished, checkUserLogin defers the sign-in to
                // onConnected.
                checkUserLogin();
            });
        } else {
            mSocketHelper.subscribe(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing keeps the shared socket from calling back into a destroyed activity.
        mSocketHelper.unsubscribe(this);
        super.onDestroy();
    }

    /**
     * A stored session of a user who chose to stay logged in is signed in again over the socket;
     * otherwise the sign-in screen is shown.
     */
    public void checkUserLogin() {
        String userObjectId = CurrentUser.getUserObjectID();
        String token = CurrentUser.getToken();
        // Needs a non-empty stored id and token and the stay-logged-in flag; Boolean.TRUE.equals
        // treats a null flag as not set, so such a user goes to the sign-in screen.
        if (!userObjectId.isEmpty() && !token.isEmpty()
                && Boolean.TRUE.equals(mSharedPreferencesProvider.getBoolean(SignInPresenter.STAY_LOGGED_IN_KEY))) {
            // The loading dialog stays open until a "sin" or "siner" reply closes it.
            showLoadingDialog();
            if (mSocketHelper.isSocketConnected()) {
                sendSessionSignIn();
            } else {
                mSignInOnConnect = true;
            }
        } else {
            // The arguments are the tag, no back stack entry, clear the back stack, and no bundle,
            // so back cannot return to an earlier screen.
            showFragment("SignInFragment", false, true, null);
        }
    }

    private void sendSessionSignIn() {
        // Cleared first so a later onConnected, for example after a reconnect, does not send the
        // session again.
        mSignInOnConnect = false;
        Map<String, String> args = new HashMap<>();
        args.put("ty", "usi");
        args.put("uo", CurrentUser.getUserObjectID());
        args.put("t", CurrentUser.getToken());
        args.put("d", Config.getDeviceID(this));
        // The fields are "ty" the message type, "uo" the stored object id, "t" the token and "d"
        // the device id.
        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(args));
    }

    public void signOut() {
        // The client is made while the user's token is held, so the request carries it.
        ApiClient.getClient().userSignOut().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
            }

            @Override
            public void onFailure(Call<String> call, Throwable throwable) {
            }
        });
        // Local sign-out does not wait for the server's reply, whose result is ignored; emptying
        // the stored id and token makes checkUserLogin go to the sign-in screen next time.
        CurrentUser.saveUserObjectID("");
        CurrentUser.saveToken("");
        mSharedPreferencesProvider.save(SignInPresenter.STAY_LOGGED_IN_KEY, false);
        // With no current user, "siner" replies are handled here again.
        Application.mCurrentUser = null;
        mGoogleAccount.signOut();
        showFragment("SignInFragment", false, true, null);
    }

    @Override
    public void onConnected() {
        super.onConnected();
        // Sends only when checkUserLogin asked for it; any other connect leaves the session alone.
        if (mSignInOnConnect) {
            sendSessionSignIn();
        }
    }

    @Override
    public void onReceive(JsonNode data) {
        JsonNode type = data.get("ty");
        // Messages without a "ty" field are ignored.
        if (type == null) {
            return;
        }
        switch (type.asText()) {
            case "sin": {
                User user = JsonUtils.convertJsonNodeToObject(data.get("uu"), User.class);
                ServerConfig serverConfig = JsonUtils.convertJsonNodeToObject(data.get("scfg"), ServerConfig.class);
                // Both the user and the server config must parse, or the reply is ignored.
                if (user == null || serverConfig == null) {
                    return;
                }
                ServerConfigProvider.setup(serverConfig);
                Application.mCurrentUser = user;
                CurrentUser.saveUserObjectID(user.getObjectId());
                // The saved id and token, which may be new, let the next start sign in again
                // through checkUserLogin.
                CurrentUser.saveToken(user.getToken());
                closeLoadingDialog();
                runOnUiThread(() -> showFragment("DashboardFragment", false, true, null));
                break;
            }
            case "siner": {
                // Signed-in screens handle this themselves; here it answers a sign-in.
                if (Application.mCurrentUser != null) {
                    return;
                }
                closeLoadingDialog();
                // Read with path, so a missing code reads as 0 instead of failing on null.
                int errorCode = data.path("e").asInt();
                if (errorCode == Config.ERROR_SIGN_IN_INVALID_SESSION) {
                    // An invalid session clears the stored credentials and opens the sign-in
                    // screen; the error dialog is shown as well.
                    runOnUiThread(this::signOut);
                }
                showTextBoxDialog(getString(getSignInErrorText(errorCode)));
                break;
            }
            case "erfd":
                // A missing "t" reads as 0.
                showFloodDetectedDialog(data.path("t").asInt());
                break;
            case "ueue":
                // The server's text is shown as is; a missing "tx" gives an empty message.
                showTextBoxDialog(data.path("tx").asText());
                break;
            case "uns":
                // Set here too: the dashboard, which also sets it, may not be listening.
                Application.mCurrentUser.setUsername(data.path("u").asText());
                runOnUiThread(this::closeSetUsernameDialog);
                break;
        }
    }

    /**
     * Maps a "siner" code to a string resource; any code not listed gets the generic error text.
     */
    private int getSignInErrorText(int errorCode) {
        switch (errorCode) {
            case Config.ERROR_SIGN_IN_USER_NOT_REGISTERED:
                return R.string.err_user_not_registered;
            case Config.ERROR_SIGN_IN_EMPTY_CREDENTIALS:
                return R.string.err_empty_credentials;
            case Config.ERROR_SIGN_IN_WRONG_PASSWORD:
                return R.string.wrong_password;
            case Config.ERROR_SIGN_IN_INVALID_SESSION:
                return R.string.err_invalid_session;
            default:
                return R.string.error_occured;
        }
    }

    /**
     * Interstitial ads are not shown.
     */
    @Override
    public void showInterstitialAd() {
    }

    public void showCircularHint(View target, int titleRes, int descriptionRes, HintCase.OnClosedListener listener) {
        // The hint is laid over the whole window's decor view and points at target; the listener
        // runs when the hint closes.
        new HintCase(getWindow().getDecorView())
                .setTarget(target)
                .setContent(getString(titleRes), getString(descriptionRes))
                .setOnClosedListener(listener)
                .show();
    }

    public void setToolbarTitle(String title) {
        mToolbarTitle.setText(title);
    }

    public void setToolbarSubTitle(String subTitle) {
        mToolbarSubTitle.setText(subTitle);
        // Null hides the line, while an empty string leaves an empty line visible.
        mToolbarSubTitle.setVisibility(subTitle == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Each state changes one view, except HIDE_ALL_BUTTONS. That state hides search, filter and
     * info but leaves the back button and the room layouts as they are. No state hides search,
     * filter or info alone.
     */
    public void setToolbarState(ToolbarState state) {
        switch (state) {
            case SHOW_NAVIGATION_BACK:
                mBackButton.setVisibility(View.VISIBLE);
                break;
            case HIDE_NAVIGATION_BACK:
                mBackButton.setVisibility(View.GONE);
                break;
            case SHOW_SEARCH_BUTTON:
                mSearchButton.setVisibility(View.VISIBLE);
                break;
            case SHOW_FILTER_BUTTON:
                mFilterButton.setVisibility(View.VISIBLE);
                break;
            case SHOW_INFO_BUTTON:
                mInfoButton.setVisibility(View.VISIBLE);
                break;
            case SHOW_ROOM_SETTINGS:
                mLayoutRoomSettings.setVisibility(View.VISIBLE);
                break;
            case HIDE_ROOM_SETTINGS:
                mLayoutRoomSettings.setVisibility(View.GONE);
                break;
            case SHOW_ROOM_LOCK:
                mLayoutLock.setVisibility(View.VISIBLE);
                break;
            case HIDE_ROOM_LOCK:
                mLayoutLock.setVisibility(View.GONE);
                break;
            case HIDE_ALL_BUTTONS:
                mSearchButton.setVisibility(View.GONE);
                mFilterButton.setVisibility(View.GONE);
                mInfoButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Only the three button states pick a button; any other state, including the back states, is
     * ignored.
     */
    public void setToolbarButtonListener(ToolbarState state, View.OnClickListener listener) {
        switch (state) {
            case SHOW_SEARCH_BUTTON:
                mSearchButton.setOnClickListener(listener);
                break;
            case SHOW_FILTER_BUTTON:
                mFilterButton.setOnClickListener(listener);
                break;
            case SHOW_INFO_BUTTON:
                mInfoButton.setOnClickListener(listener);
                break;
        }
    }

    /**
     * The screenshot picked for a complaint (DialogMakeComplaint, request code 2) goes out as
     * "ups"; the reply names the stored file for the complaint form.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Goes on only for a successful result of request 2 that carries an image URI.
        if (requestCode != 2 || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Bitmap bitmap = ImageUtils.getBitmapFromUri(this, data.getData());
        if (bitmap == null) {
            // A null bitmap means the image could not be read, so the user is told a permission is
            // needed.
            showTextBoxDialog(getString(R.string.err_msg_can_not_get_image_permission_needed));
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 90; Base64.DEFAULT wraps the text with line breaks, which then travel
        // inside the JSON string.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        Map<String, String> args = new HashMap<>();
        args.put("ty", "ups");
        args.put("f", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
        args.put("uo", CurrentUser.getUserObjectID());
        // The stored id and token go with the image, as in the "usi" sign-in.
        args.put("t", CurrentUser.getToken());
        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(args));
    }
}
