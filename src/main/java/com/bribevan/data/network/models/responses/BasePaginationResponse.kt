/*
 * Extends the generic response envelope with paging fields; the JSON key page fills currentPage,
 * and next and previous stay null when absent.
 */
package com.bribevan.data.network.models.responses

import com.google.gson.annotations.SerializedName

open class BasePaginationResponse<T> : BaseResponse<T>() {
    @field:SerializedName("page")
    var currentPage: Int = 0
    var limit: Int = 0
    var next: Int? = null
    var previous: Int? = null
}
