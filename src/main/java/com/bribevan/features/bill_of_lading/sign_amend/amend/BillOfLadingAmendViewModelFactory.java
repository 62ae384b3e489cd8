package com.bribevan.features.bill_of_lading.sign_amend.amend;

import android.app.Application;

import app.repository.PortRepository;

import e.a.c_2;

import g.a.a;

/**
 * Produces PortViewModel. Each get() constructs a fresh one from the application and a
 * PortRepository.
 */
public final class BillOfLadingAmendViewModelFactory implements c_2<PortViewModel> {
    private final a<Application> application;

    private final a<PortRepository> repository;

    public BillOfLadingAmendViewModelFactory(a<Application> application,
                                             a<PortRepository> repository) {
        this.application = application;
        this.repository = repository;
    }

    public static BillOfLadingAmendViewModelFactory create(a<Application> application,
                                                           a<PortRepository> repository) {
        return new BillOfLadingAmendViewModelFactory(application, repository);
    }

    public static PortViewModel newInstance(Application application,
                                            PortRepository repository) {
        return new PortViewModel(application, repository);
    }

    @Override
    public PortViewModel get() {
        // Holders are read at call time, so whatever they return then goes into the next view
        // model.
        return newInstance(application.get(), repository.get());
    }
}
