/*
 * Builds the localized strings for the ratings screen from the chosen type and period.
 * getRatingTitle resolves one phrase for the type and one for the period, then feeds both into a
 * format string. getRatingValuePrefix resolves the label shown before a user's rating value. Both
 * methods look up every string through the injected resource provider.
 */
package com.cynetor.mafia.ratings.presentation;

import com.cynetor.mafia.R;
import com.cynetor.mafia.ratings.domain.models.RatingMode;
import com.cynetor.mafia.ratings.domain.models.RatingType;
import com.cynetor.mafia.utils.ResourceProvider;

public class RatingTitleFactory {

    private final ResourceProvider mResourceProvider;

    public RatingTitleFactory(ResourceProvider resourceProvider) {
        mResourceProvider = resourceProvider;
    }

    public String getRatingTitle(RatingType ratingType, RatingMode ratingMode) {
        String ratingTypeString;
        switch (ratingType) {
            case Authority:
                ratingTypeString = mResourceProvider.getString(R.string.by_authority);
                break;
            case Wins:
                ratingTypeString = mResourceProvider.getString(R.string.by_wins);
                break;
            case Games:
                ratingTypeString = mResourceProvider.getString(R.string.by_games);
                break;
            // Experience shares the default branch, so any type not listed above gets the
            // experience wording.
            case Experience:
            default:
                ratingTypeString = mResourceProvider.getString(R.string.by_experience);
                break;
        }

        String ratingModeString;
        switch (ratingMode) {
            case Yesterday:
                ratingModeString = mResourceProvider.getString(R.string.rating_mode_yesterday);
                break;
            case AllTime:
                ratingModeString = mResourceProvider.getString(R.string.rating_mode_all_time);
                break;
            // Today shares the default branch, so any unlisted period gets the today wording.
            case Today:
            default:
                ratingModeString = mResourceProvider.getString(R.string.rating_mode_today);
                break;
        }

        // The period phrase is passed first and the type phrase second, so the format resource
        // must place its placeholders in that order. For example, AllTime with Wins passes the
        // all-time phrase as the first argument and the by-wins phrase as the second.
        return mResourceProvider.getString(R.string.top_rating_users_title_fmt, ratingModeString, ratingTypeString);
    }

    public String getRatingValuePrefix(RatingType ratingType) {
        String prefix;
        switch (ratingType) {
            case Authority:
                prefix = mResourceProvider.getString(R.string.authority);
                break;
            case Wins:
                prefix = mResourceProvider.getString(R.string.wins);
                break;
            case Games:
                prefix = mResourceProvider.getString(R.string.played_games);
                break;
            case Experience:
            default:
                prefix = mResourceProvider.getString(R.string.experience_rating);
                break;
        }
        return prefix;
    }
}
