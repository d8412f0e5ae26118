/*
 * Holds the sender's profile data attached to a chat message, read from JSON under short keys.
 */
package com.cynetor.mafia.chat.data.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationParameterType
import com.cynetor.mafia.user_profile_decorations.domain.models.DecorationType

/**
 * JvmField makes each property a public field; username, photo and sex can be reassigned, and
 * decorations may be null.
 */
@Keep
data class MessageUserData(
  @JvmField @JsonProperty("o") val objectId: String,
  @JvmField @JsonProperty("up") val updated: Long,
  @JvmField @JsonProperty("u") var username: String,
  @JvmField @JsonProperty("ph") var photoFilename: String,
  @JvmField @JsonProperty("s") var sex: Int,
  @JvmField @JsonProperty("v") val isVip: Boolean,
  @JvmField @JsonProperty("dcrs") val decorations: Map<DecorationType, Map<DecorationParameterType, String>>?,
)
