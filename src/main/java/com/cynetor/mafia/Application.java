/*
 * Sets up process-wide state when the app starts: a new Backpack in a static field, and
 * CurrentUser initialised with a preferences provider bound to this application.
 */
package com.cynetor.mafia;

import androidx.multidex.MultiDexApplication;

import com.cynetor.mafia.models.Backpack;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.utils.SharedPreferencesDefaultProvider;
import com.cynetor.mafia.utils.SharedPreferencesProvider;

public class Application extends MultiDexApplication {
    public static Backpack mBackpack;
    public static User mCurrentUser;

    /**
     * Built in the field initializer from this, so it already exists when onCreate passes it to
     * CurrentUser.init.
     */
    private final SharedPreferencesProvider mSharedPreferencesProvider = new SharedPreferencesDefaultProvider(this);

    @Override
    public void onCreate() {
        super.onCreate();
        mBackpack = new Backpack();

        CurrentUser.init(mSharedPreferencesProvider);
    }
}
