/*
 * Id and name pair with the id mapped from the "_id" JSON key; both default to null.
 */
package com.bribevan.data.network.models.vessel

import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import java.io.Serializable

data class Yard (
                 @SerializedName("_id")
                 val id: String? = null,
                 val name: String? = null): StringJsonRequest(), Serializable
