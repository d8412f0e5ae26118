// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), written for this project:
// the parameters come from the classpath resource /stand_in_settings.properties instead of the
// Firebase service. fetch() reads that file, activateFetched() makes what was fetched the active
// values, and the getters read the active values. An unset key reads as "" or false. As on a device
// where an earlier start fetched and activated them, the file's values are active from the first
// getInstance(): the game server's address is read before any fetch.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static final String SETTINGS_RESOURCE = "/stand_in_settings.properties";

    private static FirebaseRemoteConfig sInstance;

    private FirebaseRemoteConfigSettings mConfigSettings;
    private Properties mFetched;
    private Properties mActive = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
            sInstance.fetch(0);
            sInstance.activateFetched();
        }
        return sInstance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        // The settings are stored but never read, so a minimum fetch interval has no effect here,
        // unlike in the library.
        mConfigSettings = settings;
    }

    // The local file is cheap to read, so every fetch reads it again whatever the cache expiration.
    public Task<Void> fetch(long cacheExpirationSeconds) {
        Properties fetched = new Properties();
        try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(SETTINGS_RESOURCE)) {
            if (in == null) {
                return Tasks.forException(new IOException(SETTINGS_RESOURCE + " is not on the classpath"));
            }
            fetched.load(in);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            mFetched = fetched;
        }
        return Tasks.forResult(null);
    }

    public synchronized boolean activateFetched() {
        if (mFetched == null) {
            return false;
        }
        mActive = mFetched;
        mFetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        return mActive.getProperty(key, "");
    }

    public synchronized boolean getBoolean(String key) {
        return getString(key).trim().toLowerCase().matches("1|true|t|yes|y|on");
    }
}
