/*
 * Resolves a ViewModelStore lazily by producing the owner on each call and returning that owner's
 * store.
 */
package com.bribevan.features.ports.details

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
