/*
 * Static setters for an existing ReceivedTimeChartersListFragment: one stores a
 * LocalBroadcastManager in broadcastManager, the other stores a ViewModelProvider.Factory in
 * viewModelFactory. They share no state and may run in either order.
 */
package com.bribevan.features.time_charters.list.requests_list;

import androidx.lifecycle.ViewModelProvider;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ReceivedTimeChartersListFragmentMembersInjector {
    /**
     * This sets broadcastManager and stores null as given.
     */
    public static void injectBroadcastManager(ReceivedTimeChartersListFragment instance, LocalBroadcastManager broadcastManager) {
        instance.broadcastManager = broadcastManager;
    }

    public static void injectViewModelFactory(ReceivedTimeChartersListFragment instance, ViewModelProvider.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }
}
