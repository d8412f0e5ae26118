/*
 * Converts rating data objects into domain RatingUser objects one by one, keeping their order.
 */
package com.cynetor.mafia.ratings.data.mappers;

import com.cynetor.mafia.ratings.data.models.RatingUserData;
import com.cynetor.mafia.ratings.domain.models.RatingUser;

import java.util.ArrayList;
import java.util.List;

public class RatingUserMapper {

    public List<RatingUser> mapList(List<RatingUserData> ratingUserDataList) {
        List<RatingUser> ratingUsers = new ArrayList<>();
        // A null input yields an empty list, so callers never get null back.
        if (ratingUserDataList == null) {
            return ratingUsers;
        }
        for (RatingUserData ratingUserData : ratingUserDataList) {
            ratingUsers.add(map(ratingUserData));
        }
        return ratingUsers;
    }

    private RatingUser map(RatingUserData ratingUserData) {
        // Copies the data fields in the constructor's order; the final argument is always 0 here.
        return new RatingUser(
                ratingUserData.getObjectId(),
                ratingUserData.getUpdated(),
                ratingUserData.getUsername(),
                ratingUserData.getPhoto(),
                ratingUserData.getSex(),
                ratingUserData.getIsOnline(),
                ratingUserData.getRatingValue(),
                0
        );
    }

}
