/*
 * Holds a fixed snapshot of what the settings screen shows when it is set up: the user's sex
 * index, the app language index, the sounds and role info switch states, and the server language.
 * Every field is set once in the constructor and is only read through getters. The two indexes are
 * used directly as spinner positions by the view.
 */
package com.cynetor.mafia.settings.domain;

import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;

public class SavedSettings {
    private int mCurrentUserSex;
    private int mCurrentLanguage;
    private boolean mIsSoundsSwitchedOn;
    private boolean mIsShowRoleInfoSwitchedOn;
    private ServerLanguage mCurrentServerLanguage;

    public SavedSettings(int userSex, int currentLanguage, boolean isSoundsSwitchedOn, boolean isShowRoleInfoSwitchedOn,
                         ServerLanguage serverLanguage) {
        mCurrentUserSex = userSex;
        mCurrentLanguage = currentLanguage;
        mIsSoundsSwitchedOn = isSoundsSwitchedOn;
        mIsShowRoleInfoSwitchedOn = isShowRoleInfoSwitchedOn;
        mCurrentServerLanguage = serverLanguage;
    }

    public int getCurrentUserSexIndex() {
        return mCurrentUserSex;
    }

    public int getCurrentLanguageIndex() {
        return mCurrentLanguage;
    }

    public boolean isSoundsSwitchedOn() {
        return mIsSoundsSwitchedOn;
    }

    public boolean isShowRoleInfoSwitchedOn() {
        return mIsShowRoleInfoSwitchedOn;
    }

    public ServerLanguage getCurrentServerLanguage() {
        return mCurrentServerLanguage;
    }
}
