/*
 * Connects the server-language feature to the shared socket. Outgoing saves become key-value maps
 * sent through SocketHelper, and incoming JSON messages are routed by their "ty" field to the
 * attached controller. A controller must be attached before messages arrive, and start and stop
 * bracket the subscription, so messages are received only between those two calls.
 */
package com.cynetor.mafia.serverlanguage.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.models.CurrentUser;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.serverlanguage.domain.ServerLanguageRepository;
import com.cynetor.mafia.serverlanguage.domain.SetServerLanguageContract;
import com.cynetor.mafia.serverlanguage.domain.models.ServerLanguage;

import java.util.HashMap;
import java.util.Map;

public class ServerLanguageNetworkRepository implements ServerLanguageRepository, SocketHelper.SocketListener {
    private final SocketHelper mSocketHelper;
    /**
     * Set by attachController; onReceive forwards both handled message kinds to it.
     */
    private SetServerLanguageContract.Controller mSetServerLanguageController;

    public ServerLanguageNetworkRepository(final SocketHelper socketHelper) {
        mSocketHelper = socketHelper;
    }

    @Override
    public void attachController(final SetServerLanguageContract.Controller controller) {
        mSetServerLanguageController = controller;
    }

    @Override
    public void start() {
        // Passes false to the helper's setEnableCheckerConnectionTimer before subscribing; stop
        // does not set it back.
        mSocketHelper.setEnableCheckerConnectionTimer(false);
        mSocketHelper.subscribe(this);
    }

    @Override
    public void stop() {
        mSocketHelper.unsubscribe(this);
    }

    @Override
    public void saveServerLanguage(final ServerLanguage language) {
        // Sends the language's string value (for example "en" for English) together with the
        // current user's object ID and token, both read from CurrentUser at send time.
        final Map<String, Object> params = new HashMap<>();
        params.put("ty", "usls");
        params.put("slc", language.getValue());
        params.put("uo", CurrentUser.getUserObjectID());
        params.put("t", CurrentUser.getToken());
        mSocketHelper.sendData(params);
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onReceive(final JsonNode node) {
        // Messages without a "ty" field are dropped here, and messages whose "ty" matches neither
        // case below fall through the switch unhandled.
        if (!node.has("ty")) {
            return;
        }

        final String type = node.get("ty").asText();
        switch (type) {
            case "slc":
                final String languageValue = node.get("slc").asText();
                // An "slc" value that matches no constant maps to ServerLanguage.Empty through
                // getByValue.
                final ServerLanguage actualServerLanguage = ServerLanguage.getByValue(languageValue);
                mSetServerLanguageController.onServerLanguageChangedEventReceived(actualServerLanguage);
                break;
            case "sslte":
                // The "data" field is read as text and parsed into milliseconds, e.g. "90000"
                // becomes 90000, which is passed on unchanged.
                final long timeMillis = Long.parseLong(node.get("data").asText());
                mSetServerLanguageController.onSetServerLanguageTimeErrorReceived(timeMillis);
                break;
        }
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onReceiveError(final String error) {
    }
}
