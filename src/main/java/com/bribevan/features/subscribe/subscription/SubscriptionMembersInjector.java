/*
 * This class targets ChooseSubscriptionPlanFragment and sets that fragment's viewModelFactory
 * field to the given factory, with no check.
 */
package com.bribevan.features.subscribe.subscription;

import androidx.lifecycle.ViewModelProvider;

public final class SubscriptionMembersInjector {
    public static void injectViewModelFactory(ChooseSubscriptionPlanFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
