/*
 * Produces MainActivityViewModel objects for Dagger. The constructor, or the static create method,
 * stores seven providers without calling them. Later, get resolves every provider and passes the
 * values to newInstance, which calls the view model constructor. Because providers are stored
 * rather than values, the dependencies are looked up only when get runs, and a provider that
 * throws makes that get call fail. The parameter lists of create, the constructor, newInstance and
 * MainActivityViewModel share one order and must be kept in step.
 */
package com.bribevan.features.home.factories;

import android.app.Application;

import app.common.Session;
import app.repository.ReferenceRepository;
import app.repository.SettingsRepository;

import com.bribevan.data.db.AppDatabase;
import com.bribevan.data.network.ChatSyncUtils;
import com.bribevan.data.network.BribeVanApi;

import dagger.internal.Factory;

import javax.inject.Provider;

// Creates MainActivityViewModel from its injected dependencies.
public final class HomeRemoteSourceFactory implements Factory<MainActivityViewModel> {
    /**
     * Each field is a provider, not a resolved value, so no dependency is fetched until get is
     * called.
     */
    private final Provider<Application> application;
    private final Provider<AppDatabase> database;
    private final Provider<Session> service;
    private final Provider<ChatSyncUtils> updateChatsUtil;
    private final Provider<BribeVanApi> api;
    private final Provider<SettingsRepository> settingsRepository;
    private final Provider<ReferenceRepository> referenceRepository;

    public HomeRemoteSourceFactory(Provider<Application> application, Provider<AppDatabase> database,
                                   Provider<Session> service, Provider<ChatSyncUtils> updateChatsUtil,
                                   Provider<BribeVanApi> api, Provider<SettingsRepository> settingsRepository,
                                   Provider<ReferenceRepository> referenceRepository) {
        this.application = application;
        this.database = database;
        this.service = service;
        this.updateChatsUtil = updateChatsUtil;
        this.api = api;
        this.settingsRepository = settingsRepository;
        this.referenceRepository = referenceRepository;
    }

    /**
     * Returns a new factory on each call, holding the same provider objects it was given.
     */
    public static HomeRemoteSourceFactory create(Provider<Application> application, Provider<AppDatabase> database,
                                                 Provider<Session> service, Provider<ChatSyncUtils> updateChatsUtil,
                                                 Provider<BribeVanApi> api,
                                                 Provider<SettingsRepository> settingsRepository,
                                                 Provider<ReferenceRepository> referenceRepository) {
        return new HomeRemoteSourceFactory(application, database, service,
                updateChatsUtil, api, settingsRepository, referenceRepository);
    }

    /**
     * Skips the providers and passes the ready values straight to the MainActivityViewModel
     * constructor.
     */
    public static MainActivityViewModel newInstance(Application application, AppDatabase database, Session service,
                                               ChatSyncUtils updateChatsUtil, BribeVanApi api,
                                               SettingsRepository settingsRepository,
                                               ReferenceRepository referenceRepository) {
        // The argument order matches the parameter order above, so a change to the view model
        // constructor must be mirrored here and in get.
        return new MainActivityViewModel(application, database, service,
                updateChatsUtil, api, settingsRepository, referenceRepository);
    }

    /**
     * Each call fetches all seven dependencies left to right and returns a new MainActivityViewModel. A
     * null provider fails at this point, not at construction.
     */
    @Override
    public MainActivityViewModel get() {
        // Arguments are resolved in field order, so if one provider throws, the ones after it are
        // never called.
        return newInstance(application.get(), database.get(), service.get(), updateChatsUtil.get(), api.get(),
                settingsRepository.get(), referenceRepository.get());
    }
}
