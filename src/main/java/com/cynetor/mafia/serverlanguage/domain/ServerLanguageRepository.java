/*
 * Defines what the controller needs from the data side: attach itself for callbacks, start and
 * stop listening, and send a language to save.
 */
package com.cynetor.mafia.serverlanguage.domain;

import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;

public interface ServerLanguageRepository {
    void attachController(SetServerLanguageContract.Controller controller);

    void start();

    void stop();

    void saveServerLanguage(ServerLanguage language);
}
