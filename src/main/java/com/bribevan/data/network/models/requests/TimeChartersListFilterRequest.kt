/*
 * Holds a search term for the time-charter list, but only when the term has at least
 * MIN_SEARCH_LENGTH characters.
 */
package com.bribevan.data.network.models.requests

class TimeChartersListFilterRequest(search: String?): StringJsonRequest() {

    private var search: String? = null

    companion object {
        const val MIN_SEARCH_LENGTH = 2
    }

    init {
        if (search != null) {
            // With MIN_SEARCH_LENGTH 2, "a" leaves search null and "ab" is kept.
            if (search.length >= MIN_SEARCH_LENGTH) {
                this.search = search
            }
        }
    }
}
