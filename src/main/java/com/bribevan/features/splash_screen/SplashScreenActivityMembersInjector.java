package com.bribevan.features.splash_screen;

import android.content.SharedPreferences;

import androidx.lifecycle.s0;

/**
 * Both methods assign package-visible fields directly and keep the exact reference they are
 * handed.
 */
public final class SplashScreenActivityMembersInjector {
  public static void injectViewModelFactory(SplashScreenActivity instance,
      s0.b_2 viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectPreferences(SplashScreenActivity instance,
      SharedPreferences preferences) {
    instance.sharedPreferences = preferences;
  }
}
