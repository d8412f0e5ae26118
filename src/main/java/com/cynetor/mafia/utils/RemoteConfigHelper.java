/*
 * Reads server addresses, ports, ad flags and emergency texts from Firebase Remote Config, falling
 * back to values built into the app when a key is empty. One shared instance configures Remote
 * Config once. initConfig fetches and activates new values, then signals through
 * ConfigReadyCallback. Most getters cache their first result in a field, so they should be called
 * only after that callback; otherwise they keep whatever was active before the fetch.
 */
package com.cynetor.mafia.utils;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.cynetor.mafia.BuildConfig;

public class RemoteConfigHelper
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static RemoteConfigHelper instance;

    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    /**
     * Cached results: null means not read yet. Once set, the value is returned on every later
     * call, even if newer config is activated.
     */
    private String mHost;
    private String mPath;
    private String mRestApiHost;
    private String mGameServerIp;
    private Integer mGameServerPort;
    private Integer mWebAppPort;
    private Boolean mButtonRatingsIndicatorEnabled;

    public static RemoteConfigHelper getInstance()
    {
        if (instance == null)
        {
            instance = new RemoteConfigHelper();
        }

        return instance;
    }

    private RemoteConfigHelper()
    {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With developer mode off, the library's normal fetch throttling applies.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
    }

    public void initConfig(Activity activity, final ConfigReadyCallback callback)
    {
        // The argument is the cache expiration in seconds, so a fetch within 3000 seconds of the
        // last one may be served from cache. The activity scopes the listener to its lifecycle.
        mFirebaseRemoteConfig.fetch(3000)
                .addOnCompleteListener(activity, new OnCompleteListener<Void>()
                {
                    @Override
                    public void onComplete(Task<Void> task)
                    {
                        if (task.isSuccessful())
                        {
                            // Fetched values become visible to the getters only after activation.
                            mFirebaseRemoteConfig.activateFetched();
                        }

                        // Runs on failure too, so startup continues with the previously active
                        // values or the BuildConfig fallbacks.
                        callback.onConfigReady();
                    }
                });
    }

    public String getHost()
    {
        if (mHost != null)
        {
            return mHost;
        }

        // Remote Config reads an unset key as an empty string, which getStringParameter replaces
        // with BuildConfig.HOST.
        mHost = getStringParameter("HOST", BuildConfig.HOST);

        return mHost;
    }

    public String getPath()
    {
        if (mPath != null)
        {
            return mPath;
        }

        mPath = getStringParameter("PATH", BuildConfig.PATH);

        return mPath;
    }

    public String getRestApiHost()
    {
        if (mRestApiHost != null)
        {
            return mRestApiHost;
        }

        mRestApiHost = getStringParameter("REST_API_HOST", BuildConfig.REST_API_HOST);

        return mRestApiHost;
    }

    public String getGameServerIp()
    {
        if (mGameServerIp != null)
        {
            return mGameServerIp;
        }

        mGameServerIp = getStringParameter("GAME_SERVER_IP", BuildConfig.GAME_SERVER_IP);

        return mGameServerIp;
    }

    public Integer getGameServerPort()
    {
        if (mGameServerPort != null)
        {
            return mGameServerPort;
        }

        // A value such as "7000" becomes 7000; an empty value falls back to
        // BuildConfig.GAME_SERVER_PORT.
        mGameServerPort = getIntegerParameter("GAME_SERVER_PORT", BuildConfig.GAME_SERVER_PORT);

        return mGameServerPort;
    }

    public Integer getWebAppPort()
    {
        if (mWebAppPort != null)
        {
            return mWebAppPort;
        }

        mWebAppPort = getIntegerParameter("WEB_APP_PORT", BuildConfig.WEB_APP_PORT);

        return mWebAppPort;
    }

    /**
     * Not cached: the ad_config JSON is parsed again on every call.
     */
    public AdConfig getAdConfig()
    {
        String adConfigString = mFirebaseRemoteConfig.getString("ad_config");

        AdConfig remoteAdConfig = null;

        // Every ad placement is off when the key is empty or the JSON does not convert.
        AdConfig adConfig = new AdConfig();
        adConfig.setDashboard(false);
        adConfig.setKilled(false);
        adConfig.setRoomExit(false);
        adConfig.setRoomCreate(false);
        adConfig.setRoomsFilterOpen(false);

        if (adConfigString != null && !adConfigString.isEmpty())
        {
            remoteAdConfig = JsonUtils.convertJsonStringToObject(adConfigString, AdConfig.class);
        }

        if (remoteAdConfig != null)
        {
            // The parsed object replaces these defaults entirely, so flags missing from the JSON
            // take AdConfig's own defaults, not the false values set above.
            adConfig = remoteAdConfig;
        }

        return adConfig;
    }

    public String getEmergencyButtonTitle()
    {
        // Returns null when no emergency text is configured.
        return getStringParameter("EMERGENCY_BUTTON_TITLE", null);
    }

    public String getEmergencyMessage()
    {
        return getStringParameter("EMERGENCY_MESSAGE", null);
    }

    public Boolean getButtonRatingsIndicatorEnabled()
    {
        if (mButtonRatingsIndicatorEnabled != null)
        {
            return mButtonRatingsIndicatorEnabled;
        }

        // Remote Config returns false for an unset boolean key, so a non-null value is cached on
        // the first read.
        mButtonRatingsIndicatorEnabled = getBooleanParameter("button_ratings_indicator_enabled", null);

        return mButtonRatingsIndicatorEnabled;
    }

    private String getStringParameter(String param, String defaultValue)
    {
        String value = mFirebaseRemoteConfig.getString(param);

        if (value != null && !value.isEmpty())
        {
            return value;
        }
        else
        {
            return defaultValue;
        }
    }

    private Boolean getBooleanParameter(String param, Boolean defaultValue)
    {
        return mFirebaseRemoteConfig.getBoolean(param);
    }

    private Integer getIntegerParameter(String param, Integer defaultValue)
    {
        String value = mFirebaseRemoteConfig.getString(param);

        if (value != null && !value.isEmpty())
        {
            // Throws NumberFormatException if the configured text is not an integer.
            return Integer.parseInt(value);
        }
        else
        {
            return defaultValue;
        }
    }

    /**
     * Called once per initConfig, when the fetch finishes, whether it succeeded or not.
     */
    public interface ConfigReadyCallback
    {
        void onConfigReady();
    }
}
