/*
 * Writes the given DispatchingAndroidInjector into FreightRequestActivity's fragmentInjector
 * field, replacing whatever was there before.
 */
package com.bribevan.features.freight_request;

import dagger.android.DispatchingAndroidInjector;

public final class FreightRequestActivityInjector {

    public static void setDispatchingAndroidInjector(FreightRequestActivity activity, DispatchingAndroidInjector<Object> fragmentInjector) {
        activity.fragmentInjector = fragmentInjector;
    }
}
