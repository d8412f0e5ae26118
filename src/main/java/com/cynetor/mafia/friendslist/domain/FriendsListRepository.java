/*
 * Friend-list transport: attachController receives callbacks, start and stop bracket updates, and
 * addFriend and removeFriend send requests.
 */
package com.cynetor.mafia.friendslist.domain;

public interface FriendsListRepository {

    void attachController(FriendsListContract.Controller controller);

    void start();

    void stop();

    void addFriend(String friendUserId);

    void removeFriend(String friendUserId);

}
