/*
 * Socket link for the create-room command.
 */
package com.cynetor.mafia.createroom.domain;

import com.cynetor.mafia.createroom.domain.models.CreateRoomCommandData;

/**
 * The attached interactor gets result events. subscribeForSocket and unsubscribeFromSocket are
 * separate from sending.
 */
public interface CreateRoomSocketHandler {

    void attachInteractor(CreateRoomContract.Interactor interactor);

    void subscribeForSocket();

    void unsubscribeFromSocket();

    void sendCreateRoomCommand(CreateRoomCommandData commandData);

}
