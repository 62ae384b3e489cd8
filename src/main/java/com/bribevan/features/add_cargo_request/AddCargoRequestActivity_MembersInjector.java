/*
 * Static setters that copy dependencies into fields of an AddCargoRequestActivity: a
 * DispatchingAndroidInjector, a Gson, SharedPreferences, a Session and a
 * ViewModelProvider.Factory. Each writes one field of the passed instance and returns nothing, so
 * the calls are independent of one another.
 */
package com.bribevan.features.add_cargo_request;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;

import com.google.gson.Gson;

import dagger.android.DispatchingAndroidInjector;

public final class AddCargoRequestActivity_MembersInjector {
  public static void injectDispatchingAndroidInjector(AddCargoRequestActivity instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    // The dispatching injector is stored in the field fragmentInjector, not in a field named after
    // the parameter.
    instance.fragmentInjector = dispatchingAndroidInjector;
  }

  public static void injectGson(AddCargoRequestActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectPreferences(AddCargoRequestActivity instance,
      SharedPreferences preferences) {
    instance.preferences = preferences;
  }

  /**
   * The Session argument is stored in the field session.
   */
  public static void injectSession(AddCargoRequestActivity instance,
      Session session) {
    instance.session = session;
  }

  public static void injectViewModelFactory(AddCargoRequestActivity instance,
      ViewModelProvider.Factory modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
