/*
 * Keeps the settings screen's local preferences (sounds switch, role info switch, app language
 * index) in a SharedPreferencesProvider under fixed keys, and turns the stored language index into
 * a language code. Each value is saved and read back one key at a time. getLanguageIndex and
 * getLanguageCode both read LANGUAGE_KEY, so they always agree on the same stored index.
 */
package com.cynetor.mafia.settings.data;

import com.cynetor.mafia.utils.SharedPreferencesProvider;

public class SettingsLocalDataSource {

    private static final String EMPTY_LANGUAGE_CODE = "";
    /**
     * The position in this array is the stored language index: index 0 maps to
     * EMPTY_LANGUAGE_CODE, 1 to "ru" and 2 to "en".
     */
    private static final String[] LANGUAGE_CODES = new String[] {
            EMPTY_LANGUAGE_CODE,
            "ru",
            "en"
    };
    public static final String SOUNDS_ON_KEY = "sounds_on";
    public static final String SHOW_ROLE_KEY = "show_role";
    private static final String LANGUAGE_KEY = "language";

    private SharedPreferencesProvider mSharedPreferencesProvider;

    public SettingsLocalDataSource(SharedPreferencesProvider sharedPreferencesProvider) {
        mSharedPreferencesProvider = sharedPreferencesProvider;
    }

    public void saveIsSoundsSwitchedOn(Boolean value) {
        mSharedPreferencesProvider.save(SOUNDS_ON_KEY, value);
    }

    public Boolean getIsSoundsSwitchedOn() {
        return mSharedPreferencesProvider.getBoolean(SOUNDS_ON_KEY);
    }

    public void saveIsShowRoleInfoSwitchedOn(Boolean value) {
        mSharedPreferencesProvider.save(SHOW_ROLE_KEY, value);
    }

    public Boolean getIsShowRoleInfoSwitchedOn() {
        return mSharedPreferencesProvider.getBoolean(SHOW_ROLE_KEY);
    }

    public void saveLanguageIndex(int index) {
        mSharedPreferencesProvider.save(LANGUAGE_KEY, index);
    }

    public Integer getLanguageIndex() {
        return mSharedPreferencesProvider.getInteger(LANGUAGE_KEY);
    }

    /**
     * The bounds check makes any index outside 0..2, such as 5 or -1, return EMPTY_LANGUAGE_CODE
     * instead of throwing.
     */
    public String getLanguageCode() {
        int index = mSharedPreferencesProvider.getInteger(LANGUAGE_KEY);
        if (index >= 0 && index < LANGUAGE_CODES.length) {
            return LANGUAGE_CODES[index];
        }
        return EMPTY_LANGUAGE_CODE;
    }
}
