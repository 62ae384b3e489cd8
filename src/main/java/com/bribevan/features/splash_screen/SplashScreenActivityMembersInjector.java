/*
 * Static setters that store a view-model factory and a SharedPreferences object in the
 * splash-screen activity; the preferences go into its sharedPreferences field.
 */
package com.bribevan.features.splash_screen;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

public final class SplashScreenActivityMembersInjector {
  public static void injectViewModelFactory(SplashScreenActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(SplashScreenActivity instance,
      SharedPreferences preferences) {
    instance.sharedPreferences = preferences;
  }
}
