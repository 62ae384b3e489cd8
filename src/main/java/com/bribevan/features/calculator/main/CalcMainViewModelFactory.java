/*
 * Builds CalcMainViewModel objects from holders for the application and a VesselCalculatorApi. The
 * constructor and create only keep the holders. get reads both holders and passes the values to
 * newInstance, which calls the view model's constructor.
 */
package com.bribevan.features.calculator.main;

import android.app.Application;

import app.repository.VesselCalculatorApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CalcMainViewModelFactory implements Factory<CalcMainViewModel> {
    private final Provider<Application> application;

    private final Provider<VesselCalculatorApi> repository;

    public CalcMainViewModelFactory(Provider<Application> application,
                                    Provider<VesselCalculatorApi> repository) {
        this.application = application;
        this.repository = repository;
    }

    public static CalcMainViewModelFactory create(Provider<Application> application,
                                                  Provider<VesselCalculatorApi> repository) {
        return new CalcMainViewModelFactory(application, repository);
    }

    /**
     * Takes ready values instead of holders, in the order application, repository, matching the
     * CalcMainViewModel constructor.
     */
    public static CalcMainViewModel newInstance(Application application,
                                                VesselCalculatorApi repository) {
        return new CalcMainViewModel(application, repository);
    }

    @Override
    public CalcMainViewModel get() {
        // Both holders are read on every call, so each call yields a new view model.
        return newInstance(application.get(), repository.get());
    }
}
