/*
 * Creates MyCargoRequestMainViewModel objects for Dagger. Two providers are held from construction
 * and resolved only inside get, which hands the values to newInstance and so returns a new view
 * model on each call.
 */
package com.bribevan.features.my_cargo_requests.details.main;

import android.app.Application;

import app.repository.CargoApi;

import dagger.internal.Factory;

import javax.inject.Provider;

// Creates MyCargoRequestMainViewModel from its injected dependencies.
public final class CargoDetailsViewModelFactory implements Factory<MyCargoRequestMainViewModel> {
    private final Provider<Application> application;
    private final Provider<CargoApi> api;

    public CargoDetailsViewModelFactory(Provider<Application> application, Provider<CargoApi> api) {
        this.application = application;
        this.api = api;
    }

    /**
     * Static equivalent of the constructor, wrapping the same two providers.
     */
    public static CargoDetailsViewModelFactory create(Provider<Application> application, Provider<CargoApi> api) {
        return new CargoDetailsViewModelFactory(application, api);
    }

    /**
     * Bypasses the providers for callers that already hold both values.
     */
    public static MyCargoRequestMainViewModel newInstance(Application application, CargoApi api) {
        return new MyCargoRequestMainViewModel(application, api);
    }

    /**
     * Every call resolves both providers and returns a new MyCargoRequestMainViewModel.
     */
    @Override
    public MyCargoRequestMainViewModel get() {
        return newInstance(application.get(), api.get());
    }
}
