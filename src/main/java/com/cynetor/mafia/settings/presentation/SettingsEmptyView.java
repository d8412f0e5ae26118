/*
 * Implements SettingsContract.View with methods that all do nothing and ignore their arguments, so
 * it works as a no-op view object when no real screen should react.
 */
package com.cynetor.mafia.settings.presentation;

import com.cynetor.mafia.settings.domain.SavedSettings;
import com.cynetor.mafia.settings.domain.SettingsContract;

public final class SettingsEmptyView implements SettingsContract.View {
    @Override
    public void showSnackBarMessage(String message) {

    }

    @Override
    public void showInfoDialog(String message) {

    }

    @Override
    public void checkUserLogin() {

    }

    @Override
    public void setupSavedSettings(SavedSettings savedSettings) {

    }
}
