/*
 * Names a field and its version, with an optional value and comment that both default to null.
 */
package com.bribevan.data.network.models.bill_of_lading.requests

import com.bribevan.data.network.models.requests.StringJsonRequest

class ChangeFieldRequest(
    private val name: String,
    private val version: Int,
    private var value: Any? = null,
    private var comment: String? = null
) : StringJsonRequest()
