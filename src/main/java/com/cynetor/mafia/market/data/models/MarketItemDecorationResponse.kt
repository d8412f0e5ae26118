/*
 * Jackson model pairing one decoration with the list of offers it can be bought under, read from
 * short JSON keys.
 */
package com.cynetor.mafia.market.data.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import com.cynetor.mafia.user_profile_decorations.data.models.DecorationResponse

@Keep
data class MarketItemDecorationResponse(
    @JsonProperty("mid")
    val decoration: DecorationResponse,

    @JsonProperty("mio")
    val offers: List<MarketItemOfferDurationResponse>,
)
