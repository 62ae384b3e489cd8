/*
 * Lists leg entries with an optimize flag for a route request.
 */
package com.bribevan.data.network.models.calculator

import com.bribevan.data.network.models.requests.StringJsonRequest

class LegRequest(
    private val legs: List<LegItemRequest>,
    private val optimize: Boolean,
) : StringJsonRequest() {
    /**
     * includePoints is always false, since it is private and nothing in this class assigns it.
     */
    private var includePoints: Boolean = false
}
