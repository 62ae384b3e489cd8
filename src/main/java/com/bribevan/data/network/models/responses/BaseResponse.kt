/*
 * Generic response envelope holding status, total, optional status text, an error list and a typed
 * payload.
 */
package com.bribevan.data.network.models.responses

open class BaseResponse<T> {
    val errors: List<ErrorResponse>? = null
    val status: Int = 0
    val total: Int = 0
    val statusText: String? = null
    var data: T? = null
}
