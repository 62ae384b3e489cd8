package com.bribevan.features.my_cargo_requests.details.main;

import android.app.Application;

import app.repository.CargoApi;

import com.bribevan.features.my_cargo_requests.details.Factory;

import javax.inject.Provider;

// Creates CargoDetailsViewModel from its injected dependencies.
public final class CargoDetailsViewModelFactory implements Factory<CargoDetailsViewModel> {
    /**
     * The providers are kept unresolved until get() is called.
     */
    private final Provider<Application> application;
    private final Provider<CargoApi> api;

    public CargoDetailsViewModelFactory(Provider<Application> application, Provider<CargoApi> api) {
        this.application = application;
        this.api = api;
    }

    public static CargoDetailsViewModelFactory create(Provider<Application> application, Provider<CargoApi> api) {
        return new CargoDetailsViewModelFactory(application, api);
    }

    public static CargoDetailsViewModel newInstance(Application application, CargoApi api) {
        return new CargoDetailsViewModel(application, api);
    }

    /**
     * Every call resolves both providers and returns a new CargoDetailsViewModel.
     */
    @Override
    public CargoDetailsViewModel get() {
        return newInstance(application.get(), api.get());
    }
}
