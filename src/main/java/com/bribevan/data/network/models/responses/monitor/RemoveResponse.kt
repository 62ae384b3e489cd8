/*
 * Carries only the id, which Gson maps from the JSON "_id" key.
 */
package com.bribevan.data.network.models.responses.monitor

import com.google.gson.annotations.SerializedName

class RemoveResponse(@SerializedName("_id") val id: String)
