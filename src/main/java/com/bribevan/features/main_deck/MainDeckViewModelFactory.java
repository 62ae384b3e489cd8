/*
 * Supplies MainDeckViewModel instances to Dagger. Four providers are kept from construction. Each
 * get call resolves them and passes the results through newInstance to the view model constructor,
 * so every call yields a fresh view model, while whether the dependencies are shared is left to
 * the providers.
 */
package com.bribevan.features.main_deck;

import android.app.Application;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.repository.DeckFilterTemplateApi;
import app.repository.MonitorApi;

import dagger.internal.Factory;

import javax.inject.Provider;

// Creates MainDeckViewModel from its injected dependencies.
public final class MainDeckViewModelFactory implements Factory<MainDeckViewModel> {
    private final Provider<Application> application;
    /**
     * Holds a provider of LocalBroadcastManager, which is passed through unchanged.
     */
    private final Provider<LocalBroadcastManager> broadcastManager;
    private final Provider<MonitorApi> monitorApi;
    private final Provider<DeckFilterTemplateApi> templateApi;

    public MainDeckViewModelFactory(Provider<Application> application,
                                    Provider<LocalBroadcastManager> broadcastManager,
                                    Provider<MonitorApi> monitorApi,
                                    Provider<DeckFilterTemplateApi> templateApi) {
        this.application = application;
        this.broadcastManager = broadcastManager;
        this.monitorApi = monitorApi;
        this.templateApi = templateApi;
    }

    /**
     * Static twin of the constructor that wraps the same four providers in a new factory.
     */
    public static MainDeckViewModelFactory create(Provider<Application> application,
                                                  Provider<LocalBroadcastManager> broadcastManager,
                                                  Provider<MonitorApi> monitorApi,
                                                  Provider<DeckFilterTemplateApi> templateApi) {
        return new MainDeckViewModelFactory(application, broadcastManager, monitorApi, templateApi);
    }

    /**
     * Builds a view model from values already in hand, bypassing the providers. The argument order
     * must match the MainDeckViewModel constructor.
     */
    public static MainDeckViewModel newInstance(Application application,
                                                LocalBroadcastManager broadcastManager,
                                                MonitorApi monitorApi,
                                                DeckFilterTemplateApi templateApi) {
        return new MainDeckViewModel(application, broadcastManager, monitorApi, templateApi);
    }

    @Override
    public MainDeckViewModel get() {
        // Providers are resolved left to right, so a throwing provider stops the ones after it
        // from being called.
        return newInstance(application.get(), broadcastManager.get(), monitorApi.get(), templateApi.get());
    }
}
