/*
 * Describes a backpack decoration read from JSON; unlike the activated form, it gives how many
 * seconds it can run once activated rather than the seconds remaining.
 */
package com.cynetor.mafia.backpack.data.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationParameterType
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationType

@Keep
data class BackpackItemDecorationResponse(
  @JsonProperty("bio") val objectId: String,
  @JsonProperty("dt") val decorationType: DecorationType,
  @JsonProperty("dp") val parameters: Map<DecorationParameterType, String>,
  // Время, которое можно активировать в секундах
  @JsonProperty("bid") val durationSeconds: Long,
)
