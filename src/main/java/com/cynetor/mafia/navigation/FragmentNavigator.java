/*
 * Shared navigator that swaps the fragment shown in fragment_container_layout.
 */
package com.cynetor.mafia.navigation;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cynetor.mafia.R;

public class FragmentNavigator {

    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static FragmentNavigator sFragmentNavigatorInstance;

    public static FragmentNavigator getInstance() {
        if (sFragmentNavigatorInstance == null) {
            sFragmentNavigatorInstance = new FragmentNavigator();
        }

        return sFragmentNavigatorInstance;
    }

    public void navigate(@Nullable FragmentManager fragmentManager, @Nullable Fragment fragment) {
        navigate(fragmentManager, fragment, null);
    }

    /**
     * Does nothing when either argument is null. Otherwise it records the replace on the back
     * stack under tag, so Back brings back the previous fragment. It commits even after state was
     * saved, in which case the change can be lost on restore.
     */
    public void navigate(@Nullable FragmentManager fragmentManager, @Nullable Fragment fragment, @Nullable String tag) {
        if (fragmentManager == null || fragment == null) return;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(tag);
        transaction.replace(R.id.fragment_container_layout, fragment, tag);
        transaction.commitAllowingStateLoss();
    }

}
