/*
 * Holds a subscription end date and its items, where the item list may be null.
 */
package com.bribevan.data.network.models.responses.subscribe

import java.util.Date

class SubscribeResponse(
    val endAt: Date,
    val subscriptions: List<SubscriptionItem>? = null
)
