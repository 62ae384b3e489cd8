package com.bribevan.features.main_deck;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;
import app.data.prefs.DarkThemePreferences;

public final class MainDeckFragmentInjector {

    /**
     * The DarkThemePreferences argument is stored in preferences.
     */
    public static void setAnalytics(MainDeckFragment fragment, DarkThemePreferences analytics) {
        fragment.preferences = analytics;
    }

    public static void setHomeService(MainDeckFragment fragment, Session service) {
        fragment.session = service;
    }

    /**
     * Writes the field directly; viewModelFactory must stay package-visible.
     */
    public static void setViewModelFactory(MainDeckFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
