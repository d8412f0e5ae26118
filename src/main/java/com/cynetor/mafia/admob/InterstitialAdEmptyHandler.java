/*
 * InterstitialAdHandler whose show call deliberately does nothing at all.
 */
package com.cynetor.mafia.admob;

public class InterstitialAdEmptyHandler implements InterstitialAdHandler {

    @Override
    public void showInterstitialAd() {

    }
}
