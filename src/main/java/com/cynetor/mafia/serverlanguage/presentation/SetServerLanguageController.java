/*
 * Mediates between the dialog, the presenter and the repository: user selections go to the
 * repository as save requests, and server events coming back from the repository go to the
 * presenter. It registers itself with the repository in its constructor, and onStart and onStop
 * map straight to the repository's start and stop.
 */
package com.cynetor.mafia.serverlanguage.presentation;

import com.cynetor.mafia.serverlanguage.domain.ServerLanguageRepository;
import com.cynetor.mafia.serverlanguage.domain.SetServerLanguageContract;
import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;

public class SetServerLanguageController implements SetServerLanguageContract.Controller {
    private final SetServerLanguageContract.Presenter mSetServerLanguagePresenter;
    private final ServerLanguageRepository mServerLanguageRepository;

    public SetServerLanguageController(final SetServerLanguageContract.Presenter presenter,
                                       final ServerLanguageRepository repository) {
        mSetServerLanguagePresenter = presenter;
        mServerLanguageRepository = repository;
        // Attaching here gives the repository a callback target as soon as the controller exists,
        // before onStart subscribes to the socket.
        mServerLanguageRepository.attachController(this);
    }

    @Override
    public void onStart() {
        mServerLanguageRepository.start();
    }

    @Override
    public void onStop() {
        mServerLanguageRepository.stop();
    }

    @Override
    public void onServerLanguageSelected(final ServerLanguage language) {
        // getByIndex returns Empty for position 0 or any unknown position, so such selections
        // neither hide messages nor send a save.
        if (language == ServerLanguage.Empty) return;

        mSetServerLanguagePresenter.hideInfoMessage();
        mServerLanguageRepository.saveServerLanguage(language);
    }

    @Override
    public void onServerLanguageChangedEventReceived(final ServerLanguage actualServerLanguage) {
        mSetServerLanguagePresenter.onServerLanguageChanged(actualServerLanguage);
    }

    @Override
    public void onSetServerLanguageTimeErrorReceived(final long timeMillis) {
        mSetServerLanguagePresenter.onSetServerLanguageTimeError(timeMillis);
    }
}
