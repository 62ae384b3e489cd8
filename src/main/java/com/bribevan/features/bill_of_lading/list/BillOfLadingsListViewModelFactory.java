/*
 * Builds BillOfLadingsListViewModel objects from three Provider holders: the application, the
 * bill-of-lading API and a LocalBroadcastManager. The constructor and create only store the
 * holders. get pulls a value from each holder and hands them to newInstance, which calls the view
 * model's constructor. newInstance can also be called directly with ready values, bypassing the
 * holders.
 */
package com.bribevan.features.bill_of_lading.list;

import android.app.Application;

import app.repository.BillOfLadingApi;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillOfLadingsListViewModelFactory implements Factory<BillOfLadingsListViewModel> {
    private final Provider<Application> application;

    private final Provider<BillOfLadingApi> repository;

    private final Provider<LocalBroadcastManager> broadcastManager;

    /**
     * Nothing is fetched here, so the holders may point at values that are not yet ready.
     */
    public BillOfLadingsListViewModelFactory(Provider<Application> application,
                                             Provider<BillOfLadingApi> repository, Provider<LocalBroadcastManager> broadcastManager) {
        this.application = application;
        this.repository = repository;
        this.broadcastManager = broadcastManager;
    }

    /**
     * Static equivalent of the constructor; it returns a new factory on each call.
     */
    public static BillOfLadingsListViewModelFactory create(Provider<Application> application,
                                                           Provider<BillOfLadingApi> repository, Provider<LocalBroadcastManager> broadcastManager) {
        return new BillOfLadingsListViewModelFactory(application, repository, broadcastManager);
    }

    public static BillOfLadingsListViewModel newInstance(Application application,
                                                         BillOfLadingApi repository, LocalBroadcastManager broadcastManager) {
        return new BillOfLadingsListViewModel(application, repository, broadcastManager);
    }

    @Override
    public BillOfLadingsListViewModel get() {
        // The values are read from the holders at each call, not at construction. They are passed
        // in the order application, repository, broadcastManager, which the constructor expects.
        return newInstance(application.get(), repository.get(), broadcastManager.get());
    }
}
