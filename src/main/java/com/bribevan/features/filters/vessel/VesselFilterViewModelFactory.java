package com.bribevan.features.filters.vessel;

import android.app.Application;

import app.repository.DeckFilterTemplateApi;

import com.bribevan.data.network.models.preferences.DeckVesselFilter;
import com.bribevan.data.network.models.preferences.PreferencesTemplate;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

// Creates MainDeckVesselMultiFilterViewModel from its injected dependencies.
public final class VesselFilterViewModelFactory implements Factory<MainDeckVesselMultiFilterViewModel> {

    /**
     * The providers are kept unresolved; no dependency is fetched until get() runs.
     */
    private final Provider<Application> application;
    private final Provider<DeckFilterTemplateApi> repository;
    private final Provider<List<PreferencesTemplate<DeckVesselFilter>>> templates;

    public VesselFilterViewModelFactory(Provider<Application> application, Provider<DeckFilterTemplateApi> repository,
                                        Provider<List<PreferencesTemplate<DeckVesselFilter>>> templates) {
        this.application = application;
        this.repository = repository;
        this.templates = templates;
    }

    /**
     * Does the same as calling the constructor.
     */
    public static VesselFilterViewModelFactory create(Provider<Application> application,
                                                      Provider<DeckFilterTemplateApi> repository,
                                                      Provider<List<PreferencesTemplate<DeckVesselFilter>>> templates) {
        return new VesselFilterViewModelFactory(application, repository, templates);
    }

    /**
     * Builds the view model from ready values and skips the providers entirely.
     */
    public static MainDeckVesselMultiFilterViewModel newInstance(Application application, DeckFilterTemplateApi repository,
                                                    List<PreferencesTemplate<DeckVesselFilter>> templates) {
        return new MainDeckVesselMultiFilterViewModel(application, repository, templates);
    }

    /**
     * Resolves the three providers on every call, left to right, so each call returns a new
     * MainDeckVesselMultiFilterViewModel. Whether the dependencies are shared depends on each provider. A null
     * provider fails here with a NullPointerException, not in the constructor.
     */
    @Override
    public MainDeckVesselMultiFilterViewModel get() {
        return newInstance(application.get(), repository.get(), templates.get());
    }
}
