/*
 * Handles the settings screen's events. Switch toggles and the language choice are written to
 * SettingsLocalDataSource first and then reported to the presenter. The sex choice is only sent
 * through the repository. Repository events are passed on to the presenter. The constructor
 * registers this controller on the repository, so the repository has a callback target before
 * onStart starts it; onStop stops it.
 */
package com.cynetor.mafia.settings.presentation;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.settings.data.SettingsLocalDataSource;
import com.cynetor.mafia.settings.domain.SettingsContract;
import com.cynetor.mafia.settings.domain.SettingsRepository;

public class SettingsController implements SettingsContract.Controller {

    private final SettingsContract.Presenter mSettingsPresenter;
    private final SettingsRepository mSettingsRepository;
    private final SettingsLocalDataSource mSettingsLocalDataSource;
    private static final int LANGUAGE_SELECTOR_FIRST_INDEX = 0;

    SettingsController(SettingsContract.Presenter settingsPresenter, SettingsRepository settingsRepository, SettingsLocalDataSource settingsLocalDataSource) {
        mSettingsRepository = settingsRepository;
        mSettingsRepository.attachController(this);
        mSettingsPresenter = settingsPresenter;
        mSettingsLocalDataSource = settingsLocalDataSource;
    }

    @Override
    public void onStart() {
        mSettingsRepository.start();
    }

    @Override
    public void onStop() {
        mSettingsRepository.stop();
    }

    @Override
    public void onSexChangeReceived(int newSexIndex) {
        mSettingsPresenter.onSexIndexReceived(newSexIndex);
    }

    @Override
    public void onPhotoRemovedEventReceived() {
        mSettingsPresenter.onPhotoRemoved();
    }

    @Override
    public void onErrorOccurEventReceived() {
        mSettingsPresenter.onErrorOccur();
    }

    @Override
    public void onSexSelected(int index) {
        // Nothing is saved locally and the presenter is not told here; a server "s" message later
        // comes back through onSexChangeReceived.
        mSettingsRepository.saveSex(index);
    }

    @Override
    public void onLanguageSelected(int index) {
        // Position 0 is ignored: nothing is saved and the presenter is not notified, so the stored
        // language index stays as it was.
        if (index == LANGUAGE_SELECTOR_FIRST_INDEX) return;
        mSettingsLocalDataSource.saveLanguageIndex(index);
        mSettingsPresenter.onLanguageSwitched(index);
    }

    @Override
    public void onSoundSwitchToggle(boolean isOn) {
        mSettingsLocalDataSource.saveIsSoundsSwitchedOn(isOn);
        mSettingsPresenter.onSoundSwitched(isOn);
    }

    @Override
    public void onShowRoleInfoSwitchToggle(boolean isOn) {
        mSettingsLocalDataSource.saveIsShowRoleInfoSwitchedOn(isOn);
        mSettingsPresenter.onShowRoleInfoSwitched(isOn);
    }

    @Override
    public void onUserPasswordChangeReceived(User user) {
        // A null user is reported to the presenter as an empty-user event, and the global current
        // user is left unchanged.
        if (user == null) {
            mSettingsPresenter.onEmptyUserReceived();
            return;
        }
        // Replaces the global current user and saves the token carried by the new user object.
        Application.mCurrentUser = user;
        CurrentUser.saveToken(user.getToken());
    }

    @Override
    public void onChangePasswordSuccess() {
        mSettingsPresenter.onPasswordChanged();
    }

    @Override
    public void onRemoveUserRequestSuccess() {
        mSettingsPresenter.onRemoveUserRequested();
    }
}
