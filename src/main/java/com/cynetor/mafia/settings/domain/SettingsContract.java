/*
 * Defines the three roles of the settings screen. View renders messages and saved settings.
 * Controller receives UI events and socket events. Presenter is attached to a View and gets the
 * results. In the code shown, the fragment calls Controller methods. The controller writes local
 * settings or sends requests through the repository, then forwards each outcome to a matching
 * Presenter method.
 */
package com.cynetor.mafia.settings.domain;

import com.cynetor.mafia.models.User;

public interface SettingsContract {
    interface View {
        void showSnackBarMessage(String message);
        void showInfoDialog(String message);
        void checkUserLogin();
        void setupSavedSettings(SavedSettings savedSettings);
    }

    interface Controller {
        void onStart();
        void onStop();

        void onSexChangeReceived(int newSexIndex);
        void onPhotoRemovedEventReceived();
        void onErrorOccurEventReceived();

        void onSexSelected(int index);
        void onLanguageSelected(int index);
        void onSoundSwitchToggle(boolean isOn);
        void onShowRoleInfoSwitchToggle(boolean isOn);
        void onUserPasswordChangeReceived(User user);
        void onChangePasswordSuccess();
        void onRemoveUserRequestSuccess();
    }

    interface Presenter {
        void attachView(View view);
        void detachView();

        void onSexIndexReceived(int index);
        void onLanguageSwitched(int index);
        void onEmptyUserReceived();
        void onPhotoRemoved();
        void onErrorOccur();
        void onSoundSwitched(boolean isOn);
        void onShowRoleInfoSwitched(boolean isOn);
        void onPasswordChanged();
        void onRemoveUserRequested();
    }
}
