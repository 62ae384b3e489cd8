/*
 * Carries a comment's target entity, its privacy flag and its text as a StringJsonRequest.
 */
package com.bribevan.data.network.models.vessel

import com.bribevan.data.network.models.requests.StringJsonRequest

class CommentRequest(
    val entityId: String,
    val entityType: String,
    val isPrivate: Boolean,
    val text: String
) : StringJsonRequest()
