/*
 * Injects a HomeFragment's session, SharedPreferences and view model factory by assigning each
 * field directly. Each setter stands alone, so the order of calls does not matter.
 */
package com.bribevan.features.home;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;

public final class HomeInjector {

    /**
     * The Session argument goes into the session field.
     */
    public static void setHomeService(HomeFragment fragment, Session service) {
        fragment.session = service;
    }

    public static void setSharedPreferences(HomeFragment fragment, SharedPreferences sharedPreferences) {
        fragment.sharedPreferences = sharedPreferences;
    }

    public static void setViewModelFactory(HomeFragment fragment, ViewModelProvider.Factory factory) {
        fragment.viewModelFactory = factory;
    }
}
