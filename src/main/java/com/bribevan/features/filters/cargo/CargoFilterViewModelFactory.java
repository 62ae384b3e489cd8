/*
 * Builds MainDeckCargoMultiFilterViewModel objects from holders for the application, a
 * DeckFilterTemplateApi and a list of deck cargo filter templates. The constructor and create keep
 * the three holders. get reads each holder and hands the values to newInstance, which calls the
 * view model's constructor in the order application, repository, templates. The template list is
 * fetched from its holder at each get call, so the view model receives whatever list the holder
 * gives at that moment.
 */
package com.bribevan.features.filters.cargo;

import android.app.Application;

import app.repository.DeckFilterTemplateApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import java.util.List;

public final class CargoFilterViewModelFactory implements Factory<MainDeckCargoMultiFilterViewModel> {
    private final Provider<Application> application;

    private final Provider<DeckFilterTemplateApi> repository;

    /**
     * Holds the source of the preference templates, each parameterised by DeckCargoFilter; the
     * list may be empty and is passed on as the same reference.
     */
    private final Provider<List<com.bribevan.data.network.models.preferences.PreferencesTemplate<com.bribevan.data.network.models.preferences.DeckCargoFilter>>> templates;

    public CargoFilterViewModelFactory(Provider<Application> application,
                                       Provider<DeckFilterTemplateApi> repository,
                                       Provider<List<com.bribevan.data.network.models.preferences.PreferencesTemplate<com.bribevan.data.network.models.preferences.DeckCargoFilter>>> templates) {
        this.application = application;
        this.repository = repository;
        this.templates = templates;
    }

    public static CargoFilterViewModelFactory create(Provider<Application> application,
                                                     Provider<DeckFilterTemplateApi> repository,
                                                     Provider<List<com.bribevan.data.network.models.preferences.PreferencesTemplate<com.bribevan.data.network.models.preferences.DeckCargoFilter>>> templates) {
        return new CargoFilterViewModelFactory(application, repository, templates);
    }

    public static MainDeckCargoMultiFilterViewModel newInstance(Application application,
                                                                DeckFilterTemplateApi repository,
                                                                List<com.bribevan.data.network.models.preferences.PreferencesTemplate<com.bribevan.data.network.models.preferences.DeckCargoFilter>> templates) {
        return new MainDeckCargoMultiFilterViewModel(application, repository, templates);
    }

    @Override
    public MainDeckCargoMultiFilterViewModel get() {
        return newInstance(application.get(), repository.get(), templates.get());
    }
}
