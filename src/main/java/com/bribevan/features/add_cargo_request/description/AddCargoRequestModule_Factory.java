/*
 * Builds a CargoDescriptionViewModel, which needs only the Application. The Factory keeps the
 * single Provider; each get() reads it and calls newInstance, so every call produces a separate
 * view model.
 */
package com.bribevan.features.add_cargo_request.description;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddCargoRequestModule_Factory implements Factory<CargoDescriptionViewModel> {
  private final Provider<Application> applicationProvider;

  public AddCargoRequestModule_Factory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CargoDescriptionViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static AddCargoRequestModule_Factory create(Provider<Application> applicationProvider) {
    return new AddCargoRequestModule_Factory(applicationProvider);
  }

  /**
   * Usable without a provider when the Application is already at hand.
   */
  public static CargoDescriptionViewModel newInstance(Application application) {
    return new CargoDescriptionViewModel(application);
  }
}
