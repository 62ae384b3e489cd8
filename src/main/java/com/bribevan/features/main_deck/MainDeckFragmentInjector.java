/*
 * Assigns theme preferences, session and view model factory to a MainDeckFragment. Each has its
 * own static setter that overwrites the field with the given reference.
 */
package com.bribevan.features.main_deck;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;
import app.data.prefs.DarkThemePreferences;

public final class MainDeckFragmentInjector {

    public static void setPreferences(MainDeckFragment fragment, DarkThemePreferences preferences) {
        fragment.preferences = preferences;
    }

    public static void setSession(MainDeckFragment fragment, Session session) {
        fragment.session = session;
    }

    public static void setViewModelFactory(MainDeckFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
