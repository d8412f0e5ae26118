/*
 * Turns controller events into localized strings through ResourceProvider and pushes them to
 * whichever view is attached. It starts with, and falls back to, the empty no-op view, so events
 * that arrive while no dialog is attached are dropped silently.
 */
package com.cynetor.mafia.serverlanguage.presentation;

import com.cynetor.mafia.R;
import com.cynetor.mafia.serverlanguage.domain.SetServerLanguageContract;
import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;
import com.cynetor.mafia.utils.ResourceProvider;
import com.cynetor.mafia.utils.TimeUtils;

public class SetServerLanguagePresenter implements SetServerLanguageContract.Presenter {
    private final ResourceProvider mResourceProvider;
    /**
     * Never null: initialised to the empty view and replaced with a fresh one on detach.
     */
    private SetServerLanguageContract.View mSetServerLanguageView = new SetServerLanguageEmptyView();

    public SetServerLanguagePresenter(final ResourceProvider resourceProvider) {
        mResourceProvider = resourceProvider;
    }

    @Override
    public void attachView(final SetServerLanguageContract.View view) {
        mSetServerLanguageView = view;
    }

    @Override
    public void detachView() {
        mSetServerLanguageView = new SetServerLanguageEmptyView();
    }

    @Override
    public void onServerLanguageChanged(final ServerLanguage language) {
        final String resultMessage = mResourceProvider.getString(R.string.server_language_saved);
        mSetServerLanguageView.showSetServerLanguageResultMessage(resultMessage);
    }

    @Override
    public void onSetServerLanguageTimeError(final long timeMillis) {
        // TimeUtils formats the remaining wait in milliseconds, and that text becomes the argument
        // of the timeout error string.
        final String errorTimeMessage = TimeUtils.convertMilliSecondsIntoTime(mResourceProvider, timeMillis);
        final String message = mResourceProvider.getString(R.string.set_server_language_timeout_error,
                errorTimeMessage);
        mSetServerLanguageView.showSetServerLanguageErrorMessage(message);
    }

    @Override
    public void hideInfoMessage() {
        // Clears both the warning and the result text so a new selection starts without a stale
        // message; the controller calls this just before sending a save.
        mSetServerLanguageView.hideSetServerLanguageTimeoutWarning();
        mSetServerLanguageView.hideSetServerLanguageInfoMessage();
    }
}
