/*
 * Sets StripeCheckoutActivity's viewModelFactory field to the given ViewModelProvider.Factory,
 * stored unchecked, null included.
 */
package com.bribevan.features.subscribe.stripe;

import androidx.lifecycle.ViewModelProvider;

public final class StripeCheckoutActivityMembersInjector {
    public static void injectViewModelFactory(StripeCheckoutActivity instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
