/*
 * Sets six fields of a MainActivity by direct assignment, one static setter per field. The setters
 * are independent of each other, so any call order gives the same result.
 */
package com.bribevan.features.home;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;
import app.data.prefs.DarkThemePreferences;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.android.DispatchingAndroidInjector;

public final class MainActivityInjector {

    /**
     * Writes the DarkThemePreferences into the preferences field.
     */
    public static void setHomeStore(MainActivity activity, DarkThemePreferences preferences) {
        activity.preferences = preferences;
    }

    /**
     * Writes the Session into the session field.
     */
    public static void setHomeService(MainActivity activity, Session service) {
        activity.session = service;
    }

    public static void setSharedPreferences(MainActivity activity, SharedPreferences sharedPreferences) {
        activity.sharedPreferences = sharedPreferences;
    }

    public static void setDispatchingAndroidInjector(MainActivity activity, DispatchingAndroidInjector<Object> fragmentInjector) {
        activity.fragmentInjector = fragmentInjector;
    }

    /**
     * The FirebaseAnalytics instance goes into the mFirebaseAnalytics field.
     */
    public static void setFirebaseAnalytics(MainActivity activity, FirebaseAnalytics firebaseAnalytics) {
        activity.mFirebaseAnalytics = firebaseAnalytics;
    }

    public static void setViewModelFactory(MainActivity activity, ViewModelProvider.Factory factory) {
        activity.viewModelFactory = factory;
    }
}
