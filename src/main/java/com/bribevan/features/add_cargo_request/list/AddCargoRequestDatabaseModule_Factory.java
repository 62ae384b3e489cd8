/*
 * Builds a CargoListsViewModel from the Application and an AppDatabase. create stores the two
 * Providers; every get() call reads both and constructs a new view model through newInstance.
 */
package com.bribevan.features.add_cargo_request.list;

import android.app.Application;

import com.bribevan.data.db.AppDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddCargoRequestDatabaseModule_Factory implements Factory<CargoListsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppDatabase> databaseProvider;

  public AddCargoRequestDatabaseModule_Factory(Provider<Application> applicationProvider,
      Provider<AppDatabase> databaseProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CargoListsViewModel get() {
    // The Application provider is read before the database provider, following argument order.
    return newInstance(applicationProvider.get(), databaseProvider.get());
  }

  public static AddCargoRequestDatabaseModule_Factory create(
      Provider<Application> applicationProvider, Provider<AppDatabase> databaseProvider) {
    return new AddCargoRequestDatabaseModule_Factory(applicationProvider, databaseProvider);
  }

  /**
   * Constructs directly from values already resolved, without the providers.
   */
  public static CargoListsViewModel newInstance(Application application, AppDatabase database) {
    return new CargoListsViewModel(application, database);
  }
}
