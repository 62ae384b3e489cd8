/*
 * Adapts a function that produces an owner into one that produces a store; the owner is requested
 * again on each call rather than cached.
 */
package com.bribevan.features.voyage_offer.request.main

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return ownerProducer.invoke().viewModelStore
    }
}
