/*
 * Builds a fixed query string that asks for the title and content at a path, adding a leading
 * slash to that path.
 */
package com.bribevan.data.network.models.requests.term_details

import com.bribevan.data.network.models.requests.StringJsonRequest

class GraphqlRequest(path: String) : StringJsonRequest() {
    private val query = "{content(path:\"/$path\"){title,content}}"
}
