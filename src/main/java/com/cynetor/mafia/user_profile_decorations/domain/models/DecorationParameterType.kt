/*
 * Kinds of decoration parameter, used as the outer keys of DecorationResponse.parameters. Jackson
 * writes each one as the numeric string in its @JsonProperty.
 */
package com.cynetor.mafia.user_profile_decorations.domain.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@Keep
enum class DecorationParameterType : Serializable {
    @JsonProperty("0")
    Alpha,

    @JsonProperty("1")
    Color,

    @JsonProperty("2")
    File,

    @JsonProperty("3")
    Speed,
}
