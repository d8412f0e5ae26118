/*
 * Jackson model of one purchase offer for a market decoration: an offer id, a duration, a coin
 * type and a price, read from short JSON keys.
 */
package com.cynetor.mafia.market.data.models

import H8.CoinType
import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class MarketItemOfferDurationResponse(
    @JsonProperty("moid")
    val offerId: Int,

    @JsonProperty("mod")
    val durationSeconds: Long,

    @JsonProperty("moct")
    val coinType: CoinType,

    @JsonProperty("mop")
    val price: Int,
)
