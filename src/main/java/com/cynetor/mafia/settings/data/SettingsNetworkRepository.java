/*
 * Links the settings feature to the shared socket connection. It sends the sex-change request as a
 * JSON map and turns incoming socket messages into SettingsContract.Controller callbacks.
 * attachController must run before start, because onReceive calls the controller without a null
 * check. start subscribes this object as a socket listener and stop unsubscribes it, so messages
 * only reach the controller between those two calls.
 */
package com.cynetor.mafia.settings.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.models.User;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.settings.domain.SettingsContract;
import com.cynetor.mafia.settings.domain.SettingsRepository;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

public class SettingsNetworkRepository implements SettingsRepository, SocketHelper.SocketListener {

    private final SocketHelper mSocketHelper;
    private SettingsContract.Controller mSettingsController;

    public SettingsNetworkRepository(SocketHelper socketHelper) {
        this.mSocketHelper = socketHelper;
    }

    @Override
    public void attachController(SettingsContract.Controller controller) {
        mSettingsController = controller;
    }

    @Override
    public void start() {
        // The connection checker timer is switched off when listening starts, and stop does not
        // switch it back on.
        mSocketHelper.setEnableCheckerConnectionTimer(false);
        mSocketHelper.subscribe(this);
    }

    @Override
    public void stop() {
        mSocketHelper.unsubscribe(this);
    }

    @Override
    public void saveSex(int index) {
        // Request type "ucs" carries the chosen index under "s" plus the current user's object ID
        // and token, both taken from CurrentUser when the call is made.
        Map<String, Object> queryMap = new HashMap<>();
        queryMap.put("ty", "ucs");
        queryMap.put("s", index);
        queryMap.put("uo", CurrentUser.getUserObjectID());
        queryMap.put("t", CurrentUser.getToken());
        mSocketHelper.sendData(JsonUtils.convertObjectToJsonString(queryMap));
    }

    @Override
    public void onReceiveError(String errorText) {

    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReceive(JsonNode node) {
        // A message without a "ty" field is dropped. A "ty" value not listed below falls through
        // the switch, and no callback is made.
        if (!node.has("ty")) return;
        switch (node.get("ty").asText()) {
            case "uu":
                User user = JsonUtils.convertJsonNodeToObject(node.get("uu"), User.class);
                mSettingsController.onUserPasswordChangeReceived(user);
                break;
            case "s":
                int sexIndex = node.get("s").asInt();
                mSettingsController.onSexChangeReceived(sexIndex);
                break;
            case "rph":
                mSettingsController.onPhotoRemovedEventReceived();
                break;
            case "ero":
            // "ero" and "noch" lead to the same generic error callback.
            case "noch":
                mSettingsController.onErrorOccurEventReceived();
                break;
        }
    }
}
