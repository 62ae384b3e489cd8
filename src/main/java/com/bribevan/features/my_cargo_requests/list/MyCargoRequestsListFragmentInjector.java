/*
 * Assigns a LocalBroadcastManager and a view model factory to a MyCargoRequestsListFragment's
 * fields. The two setters are independent, and calling either again overwrites the earlier value.
 */
package com.bribevan.features.my_cargo_requests.list;

import androidx.lifecycle.ViewModelProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class MyCargoRequestsListFragmentInjector {

    /**
     * The LocalBroadcastManager argument is stored in broadcastManager.
     */
    public static void setBroadcastManager(MyCargoRequestsListFragment fragment, LocalBroadcastManager broadcastManager) {
        fragment.broadcastManager = broadcastManager;
    }

    public static void setViewModelFactory(MyCargoRequestsListFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
