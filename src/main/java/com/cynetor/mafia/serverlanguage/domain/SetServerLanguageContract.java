/*
 * Groups the three roles of the server-language screen: the controller takes user and server
 * events, the presenter turns them into text, and the view displays it.
 */
package com.cynetor.mafia.serverlanguage.domain;

import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;

public interface SetServerLanguageContract {
    interface View {
        void showSetServerLanguageResultMessage(String message);

        void showSetServerLanguageErrorMessage(String message);

        void hideSetServerLanguageInfoMessage();

        void hideSetServerLanguageTimeoutWarning();
    }

    interface Presenter {
        void attachView(View view);

        void detachView();

        void hideInfoMessage();

        void onServerLanguageChanged(ServerLanguage language);

        void onSetServerLanguageTimeError(long timeMillis);
    }

    /**
     * Receives both user selections from the view side and server events from the repository, and
     * passes the server events on to the presenter.
     */
    interface Controller {
        void onStart();

        void onStop();

        void onServerLanguageSelected(ServerLanguage language);

        void onServerLanguageChangedEventReceived(ServerLanguage actualServerLanguage);

        void onSetServerLanguageTimeErrorReceived(long timeMillis);
    }
}
