package com.bribevan.features.calculator.main;

import android.app.Application;

import app.repository.VesselCalculatorApi;

import e.a.c_2;

import g.a.a;

/**
 * Constructs a fresh CalcMainViewModel on each get(). It takes the same arguments as
 * CalcAddRouteViewModelFactory but yields a different type.
 */
public final class CalcMainViewModelFactory implements c_2<CalcMainViewModel> {
    private final a<Application> application;

    private final a<VesselCalculatorApi> repository;

    public CalcMainViewModelFactory(a<Application> application,
                                    a<VesselCalculatorApi> repository) {
        this.application = application;
        this.repository = repository;
    }

    public static CalcMainViewModelFactory create(a<Application> application,
                                                  a<VesselCalculatorApi> repository) {
        return new CalcMainViewModelFactory(application, repository);
    }

    public static CalcMainViewModel newInstance(Application application,
                                                VesselCalculatorApi repository) {
        return new CalcMainViewModel(application, repository);
    }

    @Override
    public CalcMainViewModel get() {
        // Holders are read at call time, in constructor order.
        return newInstance(application.get(), repository.get());
    }
}
