/*
 * Carries one activated decoration read from JSON under short keys, with parameter values keyed by
 * parameter type and the seconds it stays active.
 */
package com.cynetor.mafia.activated_items.data.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationParameterType
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationType

/**
 * Keep retains this class when code shrinking runs.
 */
@Keep
data class ActivatedItemDecorationResponse(
  @JsonProperty("aio") val objectId: String,
  @JsonProperty("dt") val decorationType: DecorationType,
  @JsonProperty("dp") val parameters: Map<DecorationParameterType, String>,
  // Время, сколько еще будет активно, в секундах
  @JsonProperty("iea") val expireAfterSeconds: Long,
)
