/*
 * Socket operations the rooms interactor uses, implemented by RoomsDefaultSocketHandler over the
 * shared socket helper.
 */
package com.cynetor.mafia.rooms.domain;

public interface RoomsSocketHandler {

    void subscribeForSocket();

    void unsubscribeFromSocket();

    boolean isSocketConnected();

    void sendAddClientInRoomsList();

    void sendEnterRoomCommand();
}
