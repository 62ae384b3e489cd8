/*
 * Static setters for three fields of an existing SubscriptionDetailsFragment: an
 * AsyncLayoutInflater, a MyEphemeralKeyProvider and a ViewModelProvider.Factory. Each method
 * assigns one field and nothing else, so the three can be called in any order. A field the
 * fragment reads before its setter has run is still null.
 */
package com.bribevan.features.subscribe.subscription_details;

import androidx.lifecycle.ViewModelProvider;

import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.bribevan.features.subscribe.stripe.MyEphemeralKeyProvider;

public final class SubscriptionDetailsFragmentMembersInjector {
    public static void injectDependency(SubscriptionDetailsFragment instance, AsyncLayoutInflater asyncLayoutInflater) {
        instance.asyncLayoutInflater = asyncLayoutInflater;
    }

    public static void injectEphemeralKeyProvider(SubscriptionDetailsFragment instance, MyEphemeralKeyProvider ephemeralKeyProvider) {
        instance.ephemeralKeyProvider = ephemeralKeyProvider;
    }

    public static void injectViewModelFactory(SubscriptionDetailsFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
