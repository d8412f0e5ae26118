/*
 * Static access to the stored user object id and token through a replaceable
 * SharedPreferencesProvider, with each value kept under its own fixed key.
 */
package com.cynetor.mafia.models;

import com.cynetor.mafia.utils.SharedPreferencesEmptyProvider;
import com.cynetor.mafia.utils.SharedPreferencesProvider;

public class CurrentUser {
    private static final String USER_OBJECT_ID_KEY = "user_object_id";
    private static final String USER_TOKEN_KEY = "user_token";

    /**
     * Until init installs a provider, reads and writes go to this SharedPreferencesEmptyProvider.
     * init replaces it for all later calls.
     */
    private static SharedPreferencesProvider sSharedPreferencesProvider =
            new SharedPreferencesEmptyProvider();

    private CurrentUser() {}

    public static void init(SharedPreferencesProvider sharedPreferencesProvider) {
        sSharedPreferencesProvider = sharedPreferencesProvider;
    }

    public static String getUserObjectID() {
        return sSharedPreferencesProvider.getString(USER_OBJECT_ID_KEY);
    }

    public static void saveUserObjectID(String userObjectId) {
        sSharedPreferencesProvider.save(USER_OBJECT_ID_KEY, userObjectId);
    }

    public static String getToken() {
        return sSharedPreferencesProvider.getString(USER_TOKEN_KEY);
    }

    public static void saveToken(String token) {
        sSharedPreferencesProvider.save(USER_TOKEN_KEY, token);
    }
}
