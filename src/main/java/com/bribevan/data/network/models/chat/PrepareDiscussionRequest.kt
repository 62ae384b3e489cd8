/*
 * Request body holding a reference number and a user list that starts with exactly the given user.
 */
package com.bribevan.data.network.models.chat

import com.bribevan.data.network.models.requests.StringJsonRequest

class PrepareDiscussionRequest(
        private val refNo: String,
        user: String
) : StringJsonRequest() {

    private val withUsers: List<String> = mutableListOf(user)
}
