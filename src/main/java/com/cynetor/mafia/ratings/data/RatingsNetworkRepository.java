/*
 * Requests rating lists over the shared socket and turns "rtg" replies into domain RatingUser
 * lists for the controller. A controller must be attached before start(), because onConnected and
 * onReceive call it without a null check. start() turns off the socket's connection-check timer
 * and subscribes this object, and stop() only unsubscribes it. Replies arrive asynchronously
 * through onReceive, not as return values from getRating.
 */
package com.cynetor.mafia.ratings.data;

import com.fasterxml.jackson.databind.JsonNode;
import com.cynetor.mafia.network.SocketHelper;
import com.cynetor.mafia.ratings.data.mappers.RatingUserMapper;
import com.cynetor.mafia.ratings.data.models.RatingUserData;
import com.cynetor.mafia.ratings.domain.RatingsContract;
import com.cynetor.mafia.ratings.domain.RatingsRepository;
import com.cynetor.mafia.ratings.domain.models.RatingMode;
import com.cynetor.mafia.ratings.domain.models.RatingType;
import com.cynetor.mafia.ratings.domain.models.RatingUser;
import com.cynetor.mafia.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RatingsNetworkRepository implements RatingsRepository, SocketHelper.SocketListener {

    private final SocketHelper mSocketHelper;
    private final RatingUserMapper mRatingUserMapper;
    /**
     * Set by attachController and used by every socket callback that forwards to the controller.
     */
    private RatingsContract.Controller mRatingsController;

    public RatingsNetworkRepository(SocketHelper socketHelper, RatingUserMapper ratingUserMapper) {
        mSocketHelper = socketHelper;
        mRatingUserMapper = ratingUserMapper;
    }

    @Override
    public void attachController(RatingsContract.Controller ratingsController) {
        mRatingsController = ratingsController;
    }

    @Override
    public void start() {
        mSocketHelper.setEnableCheckerConnectionTimer(false);
        mSocketHelper.subscribe(this);
    }

    @Override
    public void stop() {
        mSocketHelper.unsubscribe(this);
    }

    @Override
    public void getRating(RatingType ratingType, RatingMode ratingMode) {
        // Builds a request of type "gr" that carries the rating type under "rt" and the rating
        // mode under "rmd", using each value's getValue().
        Map<String, Object> params = new HashMap<>();
        params.put("ty", "gr");
        params.put("rt", ratingType.getValue());
        params.put("rmd", ratingMode.getValue());
        mSocketHelper.sendData(params);
    }

    @Override
    public void onConnected() {
        mRatingsController.onSocketConnected();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onReceiveError(String errorMessage) {

    }

    @Override
    public void onReceive(JsonNode json) {
        // Messages without a "ty" field are ignored, and any "ty" other than "rtg" falls through
        // the switch unhandled.
        if (!json.has("ty")) {
            return;
        }
        switch (json.get("ty").asText()) {
            case "rtg": {
                // A missing "rt" field becomes an empty string before the lookup in
                // RatingType.getByValue.
                RatingType ratingType = RatingType.getByValue(json.path("rt").asText(""));
                List<RatingUserData> ratingUserDataList = JsonUtils.convertJsonNodeToList(json.get("rul"), RatingUserData.class);
                // The mapper returns an empty list when it is given null.
                List<RatingUser> ratingUsers = mRatingUserMapper.mapList(ratingUserDataList);
                mRatingsController.onRatingReceived(ratingUsers, ratingType);
                break;
            }
        }
    }

}
