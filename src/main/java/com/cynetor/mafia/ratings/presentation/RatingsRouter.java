/*
 * Supplies a new ratings fragment and the tag it is registered under.
 */
package com.cynetor.mafia.ratings.presentation;

import androidx.fragment.app.Fragment;

public class RatingsRouter {

    public static final String FRAGMENT_TAG = "RatingsFragment";

    public static Fragment createFragment() {
        return new RatingsFragment();
    }
}
