/*
 * Stores the given PayByCardViewModelFactory in PayByCardActivity's viewModelFactory field,
 * unchecked and null included.
 */
package com.bribevan.features.subscribe.pay;

public final class PayByCardActivityMembersInjector {
    public static void injectViewModelFactory(PayByCardActivity instance, PayByCardViewModel.PayByCardViewModelFactory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
