/*
 * Extends MessageResponse with an optional id, which Gson fills from the "_id" JSON key.
 */
package com.bribevan.data.network.models.responses.authorization

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.MessageResponse

class MessageWithIdResponse(@SerializedName("_id") val id: String? = null) : MessageResponse()
