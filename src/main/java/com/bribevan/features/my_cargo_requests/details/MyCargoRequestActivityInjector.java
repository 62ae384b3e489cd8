/*
 * Injects a MyCargoRequestActivity with its view model factory, fragment injector and
 * LocalBroadcastManager through three static setters. Each is a direct field assignment that
 * replaces any earlier value.
 */
package com.bribevan.features.my_cargo_requests.details;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.android.DispatchingAndroidInjector;

public final class MyCargoRequestActivityInjector {

    /**
     * Takes the activity's own MyCargoRequestViewModel.Factory type rather than the generic
     * ViewModelProvider.Factory.
     */
    public static void setViewModelFactory(MyCargoRequestActivity activity, MyCargoRequestViewModel.Factory factory) {
        activity.viewModelFactory = factory;
    }

    public static void setDispatchingAndroidInjector(MyCargoRequestActivity activity, DispatchingAndroidInjector<Object> fragmentInjector) {
        activity.fragmentInjector = fragmentInjector;
    }

    /**
     * The LocalBroadcastManager argument is stored in broadcastManager.
     */
    public static void setBroadcastManager(MyCargoRequestActivity activity, LocalBroadcastManager broadcastManager) {
        activity.broadcastManager = broadcastManager;
    }
}
