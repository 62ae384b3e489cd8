/*
 * Assigns a DispatchingAndroidInjector to SubscriptionActivity's fragmentInjector field, storing
 * null as given; no other field is touched.
 */
package com.bribevan.features.subscribe.subscription;

import dagger.android.DispatchingAndroidInjector;

public final class SubscriptionActivityMembersInjector {
    public static void injectAndroidInjector(SubscriptionActivity instance, DispatchingAndroidInjector<Object> androidInjector) {
        instance.fragmentInjector = androidInjector;
    }

}
