/*
 * No-op view that the presenter holds before a real view is attached and after detachView, so
 * presenter calls never need a null check.
 */
package com.cynetor.mafia.serverlanguage.presentation;

import com.cynetor.mafia.serverlanguage.domain.SetServerLanguageContract;

public class SetServerLanguageEmptyView implements SetServerLanguageContract.View {
    @Override
    public void showSetServerLanguageResultMessage(String message) {
    }

    @Override
    public void showSetServerLanguageErrorMessage(String message) {
    }

    @Override
    public void hideSetServerLanguageInfoMessage() {
    }

    @Override
    public void hideSetServerLanguageTimeoutWarning() {

    }

}
