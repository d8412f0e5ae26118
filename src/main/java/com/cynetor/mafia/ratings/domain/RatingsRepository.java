/*
 * A data source for ratings: attach a controller, start and stop listening, and request a rating
 * by type and mode.
 */
package com.cynetor.mafia.ratings.domain;

import com.cynetor.mafia.ratings.domain.models.RatingMode;
import com.cynetor.mafia.ratings.domain.models.RatingType;

public interface RatingsRepository {
    void attachController(RatingsContract.Controller ratingsController);
    void start();
    void stop();
    void getRating(RatingType ratingType, RatingMode ratingMode);
}
