/*
 * Rules screen: inflates the help layout, sets the toolbar title to the rules string, and loads
 * ten role pictures into their image views before returning the view.
 */
package com.cynetor.mafia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynetor.mafia.utils.ImageUtils;

/**
 * Help About Roles and Game Rules
 */
public class HelpRolesFragment extends BaseFragment {

    public static final String TAG = "HelpRolesFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help_roles, container, false);

        // mToolbarTitle comes from BaseFragment and is set here during view creation, before the
        // view is returned.
        mToolbarTitle = getString(R.string.rules);

        ImageView ivMafia = rootView.findViewById(R.id.ivMafia);
        ImageView ivSheriff = rootView.findViewById(R.id.ivSheriff);
        ImageView ivDoctor = rootView.findViewById(R.id.ivDoctor);
        ImageView ivLover = rootView.findViewById(R.id.ivLover);
        ImageView ivTerrorist = rootView.findViewById(R.id.ivTerrorist);
        ImageView ivJournalist = rootView.findViewById(R.id.ivJournalist);
        ImageView ivBodyguard = rootView.findViewById(R.id.ivBodyguard);
        ImageView ivBarman = rootView.findViewById(R.id.ivBarman);
        ImageView ivSpy = rootView.findViewById(R.id.ivSpy);
        ImageView ivCivilian = rootView.findViewById(R.id.ivCivilian);

        // Each drawable is loaded through ImageUtils.loadImageNoCrop with the fragment's context.
        // getContext() is non-null here because onCreateView runs while the fragment is attached.
        // Each line fixes its own pairing of view and drawable, and the civilian view gets
        // R.drawable.peaceful.
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.mafia, ivMafia);
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.sheriff, ivSheriff);
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.doctor, ivDoctor);
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.lover, ivLover);
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.terrorist, ivTerrorist);
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.journalist, ivJournalist);
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.bodyguard, ivBodyguard);
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.barman, ivBarman);
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.spy, ivSpy);
        ImageUtils.loadImageNoCrop(getContext(), R.drawable.peaceful, ivCivilian);


        return rootView;
    }

}
