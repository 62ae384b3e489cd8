/*
 * Pairs an error message with the BaseResponse it came with, whatever that response's payload
 * type.
 */
package com.bribevan.data.network.exceptions

import com.bribevan.data.network.models.responses.BaseResponse

class DetailedApiError(
    message: String,
    val baseResponse: BaseResponse<*>
): Exception(message)
