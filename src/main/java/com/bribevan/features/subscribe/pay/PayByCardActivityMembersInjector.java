package com.bribevan.features.subscribe.pay;

public final class PayByCardActivityMembersInjector {
    /**
     * Despite its name, this sets viewModelFactory from the given factory.
     */
    public static void injectPresenterFactory(PayByCardActivity instance, PayByCardViewModel.PayByCardViewModelFactory presenterFactory) {
        instance.viewModelFactory = presenterFactory;
    }
}
