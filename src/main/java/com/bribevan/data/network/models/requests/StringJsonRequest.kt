/*
 * Gives every subclass a toString that returns its JSON through the shared ApiClient Gson
 * instance.
 */
package com.bribevan.data.network.models.requests

import com.bribevan.data.network.ApiClient

abstract class StringJsonRequest {
    override fun toString(): String = ApiClient.gson.toJson(this)
}
