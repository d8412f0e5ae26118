/*
 * Turns domain rating users into rows for the rating list. mapList walks the input and hands each
 * element to map, which copies the user's fields one to one. The only field it changes is the
 * rating value, which becomes a text label whose prefix comes from the title factory for the
 * chosen rating type.
 */
package com.cynetor.mafia.ratings.presentation.mappers;

import com.cynetor.mafia.ratings.domain.models.RatingType;
import com.cynetor.mafia.ratings.domain.models.RatingUser;
import com.cynetor.mafia.ratings.presentation.RatingTitleFactory;
import com.cynetor.mafia.ratings.presentation.models.RatingUserViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RatingUserViewDataMapper {

    private final RatingTitleFactory mRatingTitleFactory;

    public RatingUserViewDataMapper(RatingTitleFactory ratingTitleFactory) {
        mRatingTitleFactory = ratingTitleFactory;
    }

    /**
     * Returns an empty list, never null, when the input is null, and keeps the input order. A null
     * element inside the list fails in map when its getters are called.
     */
    public List<RatingUserViewData> mapList(List<RatingUser> ratingUsers, RatingType ratingType) {
        List<RatingUserViewData> retVal = new ArrayList<>();
        if (ratingUsers == null) {
            return retVal;
        }

        for (RatingUser ratingUser : ratingUsers) {
            retVal.add(map(ratingUser, ratingType));
        }

        return retVal;
    }

    /**
     * The label is "prefix: value", formatted with the default locale, so prefix P and rating 42
     * give "P: 42". The %d conversion needs getRatingValue to return an integer type.
     */
    private RatingUserViewData map(RatingUser ratingUser, RatingType ratingType) {
        return new RatingUserViewData(
                ratingUser.getObjectId(),
                ratingUser.getUpdated(),
                ratingUser.getUsername(),
                ratingUser.getPhoto(),
                ratingUser.getSex(),
                ratingUser.getIsOnline(),
                String.format(
                        Locale.getDefault(),
                        "%s: %d",
                        mRatingTitleFactory.getRatingValuePrefix(ratingType),
                        ratingUser.getRatingValue()),
                ratingUser.getNumber()
        );
    }
}
