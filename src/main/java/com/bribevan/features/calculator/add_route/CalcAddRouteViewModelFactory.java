package com.bribevan.features.calculator.add_route;

import android.app.Application;

import app.repository.VesselCalculatorApi;

import e.a.c_2;

import g.a.a;

/**
 * Yields a new CalcAddRouteViewModel per get(), built from the application and
 * VesselCalculatorApi.
 */
public final class CalcAddRouteViewModelFactory implements c_2<CalcAddRouteViewModel> {
    private final a<Application> application;

    private final a<VesselCalculatorApi> repository;

    public CalcAddRouteViewModelFactory(a<Application> application,
                                        a<VesselCalculatorApi> repository) {
        this.application = application;
        this.repository = repository;
    }

    public static CalcAddRouteViewModelFactory create(a<Application> application,
                                                      a<VesselCalculatorApi> repository) {
        return new CalcAddRouteViewModelFactory(application, repository);
    }

    public static CalcAddRouteViewModel newInstance(Application application,
                                                    VesselCalculatorApi repository) {
        return new CalcAddRouteViewModel(application, repository);
    }

    @Override
    public CalcAddRouteViewModel get() {
        // Both holders are read on every call; construction only stores them.
        return newInstance(application.get(), repository.get());
    }
}
