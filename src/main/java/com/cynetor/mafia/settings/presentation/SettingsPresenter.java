/*
 * Turns settings events into messages for a single view reference. The reference starts as a
 * SettingsEmptyView and goes back to one on detach, so every callback can call it without a null
 * check. attachView must come before any event if its messages are to reach a real view. It also
 * fills that view with the saved settings. Each on* method picks a string resource and shows it as
 * a snack bar or an info dialog.
 */
package com.cynetor.mafia.settings.presentation;

import com.cynetor.mafia.Application;
import com.cynetor.mafia.R;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;
import com.cynetor.mafia.settings.data.SettingsLocalDataSource;
import com.cynetor.mafia.settings.domain.SavedSettings;
import com.cynetor.mafia.settings.domain.SettingsContract;
import com.cynetor.mafia.utils.ResourceProvider;

/**
 * Builds user-facing text from settings events and hands it to whatever view is attached.
 */
public class SettingsPresenter implements SettingsContract.Presenter {
    private final ResourceProvider mResourceProvider;
    private final SettingsLocalDataSource mSettingsLocalDataSource;
    /**
     * Placeholder until attachView, so events that arrive with no view attached still have a
     * target.
     */
    private SettingsContract.View mSettingsView = new SettingsEmptyView();

    public SettingsPresenter(ResourceProvider resourceProvider, SettingsLocalDataSource settingsLocalDataSource) {
        mResourceProvider = resourceProvider;
        mSettingsLocalDataSource = settingsLocalDataSource;
    }

    /**
     * The view is filled with the current user's sex and server language and the locally saved
     * switches; with no signed-in user the login check runs instead.
     */
    @Override
    public void attachView(SettingsContract.View view) {
        // The view is stored before the user check, so checkUserLogin in onEmptyUserReceived
        // reaches this new view and not the old one.
        mSettingsView = view;
        User user = Application.mCurrentUser;
        if (user == null) {
            onEmptyUserReceived();
            return;
        }
        // Two sources feed this: sex and server language come from the signed-in user, while the
        // language index and both switches come from local storage.
        mSettingsView.setupSavedSettings(new SavedSettings(
                user.getSex(),
                mSettingsLocalDataSource.getLanguageIndex(),
                mSettingsLocalDataSource.getIsSoundsSwitchedOn(),
                mSettingsLocalDataSource.getIsShowRoleInfoSwitchedOn(),
                ServerLanguage.getByValue(user.getServerLanguage())));
    }

    @Override
    public void detachView() {
        // Events after detach go to a fresh placeholder instead of the view that was just
        // released.
        mSettingsView = new SettingsEmptyView();
    }

    @Override
    public void onSexIndexReceived(int index) {
        // The index is not used; the message only confirms the save.
        mSettingsView.showSnackBarMessage(mResourceProvider.getString(R.string.settings_saved));
    }

    @Override
    public void onLanguageSwitched(int index) {
        mSettingsView.showSnackBarMessage(mResourceProvider.getString(R.string.settings_saved));
    }

    @Override
    public void onEmptyUserReceived() {
        mSettingsView.checkUserLogin();
    }

    @Override
    public void onPhotoRemoved() {
        mSettingsView.showSnackBarMessage(mResourceProvider.getString(R.string.photo_has_been_removed));
    }

    /**
     * Errors use a dialog and not a snack bar, so the user has to acknowledge them.
     */
    @Override
    public void onErrorOccur() {
        mSettingsView.showInfoDialog(mResourceProvider.getString(R.string.error_occured));
    }

    @Override
    public void onSoundSwitched(boolean isOn) {
        mSettingsView.showSnackBarMessage(mResourceProvider.getString(
                isOn ? R.string.sounds_switched_on : R.string.sounds_switched_off));
    }

    @Override
    public void onShowRoleInfoSwitched(boolean isOn) {
        mSettingsView.showSnackBarMessage(mResourceProvider.getString(
                isOn ? R.string.role_info_switched_on : R.string.role_info_switched_off));
    }

    @Override
    public void onPasswordChanged() {
        // A password change and an account removal request both use the info dialog, like errors.
        mSettingsView.showInfoDialog(mResourceProvider.getString(R.string.password_has_changed));
    }

    @Override
    public void onRemoveUserRequested() {
        mSettingsView.showInfoDialog(mResourceProvider.getString(R.string.remove_account_request_received));
    }
}
