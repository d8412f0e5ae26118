/*
 * Jackson model of one decoration: an id, a DecorationType and its parameters, keyed first by
 * parameter kind and then by an integer, each holding a string value.
 */
package com.cynetor.mafia.user_profile_decorations.data.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationParameterType
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationType

@Keep
data class DecorationResponse(
    @JsonProperty("did")
    val id: Int,

    @JsonProperty("dt")
    val type: DecorationType,

    @JsonProperty("dp")
    val parameters: Map<DecorationParameterType, Map<Int, String>>,
)
