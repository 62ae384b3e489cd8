package com.bribevan.features.time_charters.list.offers_list;

import androidx.lifecycle.ViewModelProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class MyTimeChartersListFragmentMembersInjector {
    /**
     * This sets broadcastManager, and like the factory setter it stores
     * null without a check.
     */
    public static void injectBroadcastManager(MyTimeChartersListFragment instance, LocalBroadcastManager broadcastManager) {
        instance.broadcastManager = broadcastManager;
    }

    public static void injectViewModelFactory(MyTimeChartersListFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
