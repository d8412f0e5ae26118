/*
 * Attaches a controller, starts and stops listening, and saves the sex index.
 */
package com.cynetor.mafia.settings.domain;

public interface SettingsRepository {
    void attachController(SettingsContract.Controller controller);

    void start();
    void stop();

    void saveSex(int index);
}
