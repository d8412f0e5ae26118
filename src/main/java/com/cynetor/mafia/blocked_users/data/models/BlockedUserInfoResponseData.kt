/*
 * Holds one blocked-user record as Jackson reads it from JSON: each property maps to a short key,
 * and unknown keys are ignored. @Keep stops code shrinking from removing or renaming the class.
 */
package com.cynetor.mafia.blocked_users.data.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
@JsonIgnoreProperties(ignoreUnknown = true)
data class BlockedUserInfoResponseData(
    @JsonProperty("u")
    val usernameWhenBlocked: String,
    @JsonProperty("r")
    val reason: String,
    @JsonProperty("t")
    val remainingBlockTimeSeconds: Long,
    @JsonProperty("wbuo")
    val whoBlockedUserObjectId: String,
    @JsonProperty("iuoim")
    val isUserObjectIdMatched: Boolean,
    @JsonProperty("idim")
    val isDeviceIdMatched: Boolean,
    @JsonProperty("iipam")
    val isIpAddressMatched: Boolean
)
