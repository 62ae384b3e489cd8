/*
 * Supplies the ViewModelStore of whatever owner the producer returns. The owner is looked up again
 * on each call rather than once up front.
 */
package com.bribevan.features.vessel_details.details

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerProducer: () -> ViewModelStoreOwner
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore = ownerProducer().viewModelStore
}
