/*
 * Sends the object id of an activated item under the key aio.
 */
package com.cynetor.mafia.activated_items.data.models

import androidx.annotation.Keep
import com.fasterxml.jackson.annotation.JsonProperty

@Keep
data class ActivatedItemRemoveRequest(
  @JsonProperty("aio") val objectId: String,
)
