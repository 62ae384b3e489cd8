/*
 * Builds CalcAddRouteViewModel objects from holders for the application and a VesselCalculatorApi.
 * The constructor and create only keep the holders. get reads both holders and passes the values
 * to newInstance, which calls the view model's constructor with the application first and the
 * repository second.
 */
package com.bribevan.features.calculator.add_route;

import android.app.Application;

import app.repository.VesselCalculatorApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalcAddRouteViewModelFactory implements Factory<CalcAddRouteViewModel> {
    private final Provider<Application> application;

    private final Provider<VesselCalculatorApi> repository;

    public CalcAddRouteViewModelFactory(Provider<Application> application,
                                        Provider<VesselCalculatorApi> repository) {
        this.application = application;
        this.repository = repository;
    }

    public static CalcAddRouteViewModelFactory create(Provider<Application> application,
                                                      Provider<VesselCalculatorApi> repository) {
        return new CalcAddRouteViewModelFactory(application, repository);
    }

    /**
     * Usable without holders when both values are already at hand.
     */
    public static CalcAddRouteViewModel newInstance(Application application,
                                                    VesselCalculatorApi repository) {
        return new CalcAddRouteViewModel(application, repository);
    }

    @Override
    public CalcAddRouteViewModel get() {
        // Each call reads both holders again and creates a new view model.
        return newInstance(application.get(), repository.get());
    }
}
