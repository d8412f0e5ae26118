/*
 * Market offer read from and written as JSON with short keys; the price is carried as display
 * text, not a number, and unknown keys are ignored.
 */
package com.cynetor.mafia.market.domain.models;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@Keep
public class MarketItem {

    @JsonProperty("o")
    public String objectId;

    @JsonProperty("tt")
    public String title;

    @JsonProperty("dsc")
    public String description;

    @JsonProperty("iprct")
    public String itemPriceText;

    /**
     * Boxed, so a missing key stays null.
     */
    @JsonProperty("ibi")
    public Boolean isBillingItem;
}
