/*
 * Gson model of a GraphQL-style reply: the top-level "data" object holds an optional "content"
 * whose title and text may each be absent.
 */
package com.bribevan.data.network.models.responses.term_details

import com.google.gson.annotations.SerializedName

class GraphqlResponse(
    @SerializedName("data")
    val data: DataResponse
) {
    class DataResponse (
        @SerializedName("content")
        val content: ContentResponse? = null
    )

    class ContentResponse(
        @SerializedName("title")
        val title: String? = null,

        @SerializedName("content")
        val content: String? = null,
    )
}
