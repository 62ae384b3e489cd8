/*
 * A request body carrying a list of ids together with one message.
 */
package com.bribevan.data.network.models.requests

class FreightRequest(private val ids: List<String>, private val message : String) : StringJsonRequest()
