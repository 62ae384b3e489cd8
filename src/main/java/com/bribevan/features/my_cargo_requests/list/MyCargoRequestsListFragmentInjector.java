package com.bribevan.features.my_cargo_requests.list;

import androidx.lifecycle.ViewModelProvider;

import c.s.a.a;

public final class MyCargoRequestsListFragmentInjector {

    /**
     * The c.s.a.a argument is stored in broadcastManager.
     */
    public static void setCargoRequestStore(MyCargoRequestsListFragment fragment, a store) {
        fragment.broadcastManager = store;
    }

    public static void setViewModelFactory(MyCargoRequestsListFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
