/*
 * Runs the user search screen. Each edit to the search box goes to a SearchPresenter, which delays
 * the query and sends it. Socket messages of type "su" arrive in onReceive, are parsed into User
 * objects and pass back through the presenter to showUsersList. The presenter is created in
 * onCreate and subscribes the fragment to the socket in onStart. It unsubscribes in onStop, and
 * its scheduler is stopped in onDestroy. mData is the same list object the adapter reads, so it is
 * changed in place rather than replaced.
 */
package com.cynetor.mafia.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.BaseFragment;
import com.cynetor.mafia.R;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class SearchFragment extends BaseFragment implements SearchContract.View, TextWatcher {
    public static final String TAG = "SearchFragment";
    /**
     * This is the exact list handed to SearchListAdapter. showUsersList clears and refills it so
     * the adapter keeps seeing the current results.
     */
    private ArrayList<User> mData = new ArrayList<>();
    private SearchListAdapter mAdapter;
    private SearchPresenter searchPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, before any view exists, so it is ready for the text watcher and for
        // onStart.
        searchPresenter = new SearchPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);

        mToolbarTitle = getString(R.string.search);

        EditText editText = rootView.findViewById(R.id.edit_text_search);
        // The fragment is its own watcher. Only afterTextChanged does work, passing the whole
        // current text on every edit.
        editText.addTextChangedListener(this);

        ListView listView = rootView.findViewById(R.id.list_view);
        OverScrollDecoratorHelper.setUpOverScroll(listView);

        mAdapter = new SearchListAdapter(getContext(), getActivity(), mData);
        listView.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscription is held only while the fragment is started; onStop removes it before
        // calling super.onStop.
        searchPresenter.onNeedSocketSubscribe();
    }

    @Override
    public void onStop() {
        searchPresenter.onNeedSocketUnSubscribe();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        searchPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onReceive(JsonNode json) {
        super.onReceive(json);

        // Messages with no "ty" field, or with any type other than "su", get only the base class
        // handling.
        if (json.has("ty")) {
            String eventType = json.get("ty").asText();

            switch (eventType) {
                case "su": {
                    // The "u" field holds the user array. The parsed list goes through the
                    // presenter, which hands it straight to showUsersList.
                    List<User> users = JsonUtils.convertJsonNodeToList(json.get("u"), User.class);
                    searchPresenter.onUsersReceived(users);
                    break;

                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        searchPresenter.onSearchTextChanged(s.toString());
    }

    @Override
    public void showUsersList(final List<User> users) {
        // The list is changed and the adapter notified on the UI thread. If the activity is gone
        // or finishing, the list is left as it was.
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mData.clear();
                    mData.addAll(users);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }
}
