/*
 * Creates MyCargoRequestsListViewModel objects for Dagger by holding providers for the Application
 * and CargoApi and resolving them only when get runs.
 */
package com.bribevan.features.my_cargo_requests.list;

import android.app.Application;

import app.repository.CargoApi;

import dagger.internal.Factory;

import javax.inject.Provider;

// Creates MyCargoRequestsListViewModel from its injected dependencies.
public final class MyCargoRequestsListViewModelFactory implements Factory<MyCargoRequestsListViewModel> {

    private final Provider<Application> application;
    private final Provider<CargoApi> api;

    public MyCargoRequestsListViewModelFactory(Provider<Application> application, Provider<CargoApi> api) {
        this.application = application;
        this.api = api;
    }

    /**
     * Static twin of the constructor, wrapping the same providers.
     */
    public static MyCargoRequestsListViewModelFactory create(Provider<Application> application, Provider<CargoApi> api) {
        return new MyCargoRequestsListViewModelFactory(application, api);
    }

    public static MyCargoRequestsListViewModel newInstance(Application application, CargoApi api) {
        return new MyCargoRequestsListViewModel(application, api);
    }

    @Override
    public MyCargoRequestsListViewModel get() {
        // Resolves the application first, then the api, and returns a new view model each time. If
        // the first provider throws, the second is not called.
        return newInstance(application.get(), api.get());
    }
}
