package com.bribevan.features.home.factories;

import android.app.Application;

import app.repository.SettingsRepository;

import com.bribevan.data.db.AppDatabase;

import app.common.Session;

import dagger.internal.Factory;

import javax.inject.Provider;

// Creates HomeViewModel from its injected dependencies.
public final class HomeLocalSourceFactory implements Factory<HomeViewModel> {
    /**
     * The providers are kept unresolved until get() is called.
     */
    private final Provider<Application> application;
    private final Provider<AppDatabase> database;
    private final Provider<Session> service;
    private final Provider<SettingsRepository> settingsRepository;

    public HomeLocalSourceFactory(Provider<Application> application, Provider<AppDatabase> database,
                                  Provider<Session> service, Provider<SettingsRepository> settingsRepository) {
        this.application = application;
        this.database = database;
        this.service = service;
        this.settingsRepository = settingsRepository;
    }

    public static HomeLocalSourceFactory create(Provider<Application> application, Provider<AppDatabase> database,
                                                Provider<Session> service, Provider<SettingsRepository> settingsRepository) {
        return new HomeLocalSourceFactory(application, database, service, settingsRepository);
    }

    /**
     * Skips the providers and passes the ready values straight to the HomeViewModel constructor,
     * in that constructor's order.
     */
    public static HomeViewModel newInstance(Application application, AppDatabase database, Session service,
                                              SettingsRepository settingsRepository) {
        return new HomeViewModel(application, database, service, settingsRepository);
    }

    /**
     * Fetches all four dependencies again on every call, left to right, and returns a new
     * HomeViewModel each time. Whether the dependencies are shared depends on the providers.
     */
    @Override
    public HomeViewModel get() {
        return newInstance(application.get(), database.get(), service.get(), settingsRepository.get());
    }
}
