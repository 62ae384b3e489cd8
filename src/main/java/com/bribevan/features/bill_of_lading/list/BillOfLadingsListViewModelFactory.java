package com.bribevan.features.bill_of_lading.list;

import android.app.Application;

import app.repository.BillOfLadingApi;

import e.a.c_2;

import g.a.a;

/**
 * Builds a new BillOfLadingsListViewModel on every get(); nothing is cached here.
 */
public final class BillOfLadingsListViewModelFactory implements c_2<BillOfLadingsListViewModel> {
    private final a<Application> application;

    private final a<BillOfLadingApi> repository;

    private final a<c.s.a.a> store;

    public BillOfLadingsListViewModelFactory(a<Application> application,
                                             a<BillOfLadingApi> repository, a<c.s.a.a> store) {
        this.application = application;
        this.repository = repository;
        this.store = store;
    }

    public static BillOfLadingsListViewModelFactory create(a<Application> application,
                                                           a<BillOfLadingApi> repository, a<c.s.a.a> store) {
        return new BillOfLadingsListViewModelFactory(application, repository, store);
    }

    public static BillOfLadingsListViewModel newInstance(Application application,
                                                         BillOfLadingApi repository, c.s.a.a store) {
        return new BillOfLadingsListViewModel(application, repository, store);
    }

    @Override
    public BillOfLadingsListViewModel get() {
        // The values are read from the holders at each call, not at construction. They are passed
        // in the order application, repository, store, which the constructor expects.
        return newInstance(application.get(), repository.get(), store.get());
    }
}
