/*
 * Blank fragment that inflates an empty layout and, once its view exists, tells the base fragment
 * to show the toolbar without back navigation.
 */
package com.cynetor.mafia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cynetor.mafia.main.ToolbarState;

public class EmptyFragment extends BaseFragment {

    public static final String TAG = "EmptyFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_empty, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Applied after super.onViewCreated, so the base fragment's own setup runs first.
        setToolbarState(ToolbarState.HIDE_NAVIGATION_BACK);

    }
}
