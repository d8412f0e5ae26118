/*
 * Kinds of decoration, split into username effects and profile or photo-border effects. Jackson
 * reads and writes each one as the numeric string in its @JsonProperty, so changing one of those
 * strings changes which JSON value maps to that constant.
 */
package com.cynetor.mafia.user_profile_decorations.domain.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import java.io.Serializable

@Keep
enum class DecorationType : Serializable {
    @JsonProperty("0")
    UsernameAnimation,

    @JsonProperty("1")
    UsernameBackground,

    @JsonProperty("2")
    UsernameShadow,

    @JsonProperty("3")
    UsernameText,

    @JsonProperty("4")
    ProfileAnimation,

    @JsonProperty("5")
    ProfileMainColor,

    @JsonProperty("6")
    ProfileBackground,

    @JsonProperty("7")
    PhotoBorderAnimation,

    @JsonProperty("8")
    PhotoBorder,
}
