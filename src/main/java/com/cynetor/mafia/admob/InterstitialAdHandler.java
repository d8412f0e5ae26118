/*
 * One-method contract for showing an interstitial ad on demand.
 */
package com.cynetor.mafia.admob;

public interface InterstitialAdHandler {

    void showInterstitialAd();

}
