/*
 * Declares the two sides of the search screen: a view that shows a user list, and a presenter that
 * takes typed text, received users, socket subscription changes and teardown.
 */
package com.cynetor.mafia.search;

import com.cynetor.mafia.models.User;

import java.util.List;

public interface SearchContract {
    interface View {
        void showUsersList(List<User> users);
    }

    interface Presenter{
        void onSearchTextChanged(String searchText);
        void onUsersReceived(List<User> users);
        void onNeedSocketSubscribe();
        void onNeedSocketUnSubscribe();
        void onDestroy();
    }
}
