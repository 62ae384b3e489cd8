package com.bribevan.features.my_cargo_requests.list;

import androidx.lifecycle.ViewModelProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class MyCargoRequestsListFragmentInjector {

    /**
     * The LocalBroadcastManager argument is stored in broadcastManager.
     */
    public static void setCargoRequestStore(MyCargoRequestsListFragment fragment, LocalBroadcastManager store) {
        fragment.broadcastManager = store;
    }

    public static void setViewModelFactory(MyCargoRequestsListFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
