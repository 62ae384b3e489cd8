/*
 * Produces PortViewModel instances from holders for the application and a PortRepository. The
 * constructor and create keep the holders. get reads both holders and passes the values to
 * newInstance, which calls the PortViewModel constructor with the application first and the
 * repository second.
 */
package com.bribevan.features.bill_of_lading.sign_amend.amend;

import android.app.Application;

import app.repository.PortRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BillOfLadingAmendViewModelFactory implements Factory<PortViewModel> {
    private final Provider<Application> application;

    private final Provider<PortRepository> repository;

    public BillOfLadingAmendViewModelFactory(Provider<Application> application,
                                             Provider<PortRepository> repository) {
        this.application = application;
        this.repository = repository;
    }

    public static BillOfLadingAmendViewModelFactory create(Provider<Application> application,
                                                           Provider<PortRepository> repository) {
        return new BillOfLadingAmendViewModelFactory(application, repository);
    }

    public static PortViewModel newInstance(Application application,
                                            PortRepository repository) {
        return new PortViewModel(application, repository);
    }

    @Override
    public PortViewModel get() {
        // Both holders are read anew each time get runs, and a new PortViewModel is built each
        // time.
        return newInstance(application.get(), repository.get());
    }
}
