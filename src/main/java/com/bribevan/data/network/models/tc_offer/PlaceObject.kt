/*
 * Builds a place request from a region and a term; the three-argument constructor drops the term
 * whenever fromTerm is true.
 */
package com.bribevan.data.network.models.tc_offer

import com.bribevan.data.network.models.requests.StringJsonRequest

class PlaceObject(
    private val region: String? = null,
    private val term: String? = null
) : StringJsonRequest() {
    constructor(
        region: String?,
        term: String?,
        fromTerm: Boolean
    ) : this(
        region,
        if (fromTerm) null
            else term
    )
}
