package com.bribevan.features.subscribe.subscription_details;

import androidx.lifecycle.ViewModelProvider;

import c.c.a.a;

import com.bribevan.features.subscribe.stripe.RepositoryEphemeralKeyProvider;

/**
 * All three setters write fragment fields directly and store null without a check.
 */
public final class SubscriptionDetailsFragmentMembersInjector {
    public static void injectDependency(SubscriptionDetailsFragment instance, a asyncLayoutInflater) {
        instance.asyncLayoutInflater = asyncLayoutInflater;
    }

    /**
     * Despite its name, this sets ephemeralKeyProvider from the given
     * RepositoryEphemeralKeyProvider.
     */
    public static void injectCheckoutHelper(SubscriptionDetailsFragment instance, RepositoryEphemeralKeyProvider repositoryEphemeralKeyProvider) {
        instance.ephemeralKeyProvider = repositoryEphemeralKeyProvider;
    }

    public static void injectViewModelFactory(SubscriptionDetailsFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
