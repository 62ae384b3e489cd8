/*
 * Builds an AddParticipantsViewModel from the Application and a BillOfLadingApi, the same inputs
 * the CreateBLViewModel factory takes. create stores the Providers; each get() reads both and
 * constructs a new view model through newInstance.
 */
package com.bribevan.features.bill_of_lading.create.viewmodel;

import android.app.Application;

import app.repository.BillOfLadingApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CreateBLRepository_Factory implements Factory<AddParticipantsViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<BillOfLadingApi> dataSourceProvider;

  public CreateBLRepository_Factory(Provider<Application> applicationProvider,
      Provider<BillOfLadingApi> dataSourceProvider) {
    this.applicationProvider = applicationProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public AddParticipantsViewModel get() {
    // Providers are read in order, Application first; an exception from either one propagates and
    // no view model is built.
    return newInstance(applicationProvider.get(), dataSourceProvider.get());
  }

  public static CreateBLRepository_Factory create(Provider<Application> applicationProvider,
      Provider<BillOfLadingApi> dataSourceProvider) {
    return new CreateBLRepository_Factory(applicationProvider, dataSourceProvider);
  }

  public static AddParticipantsViewModel newInstance(Application application,
      BillOfLadingApi dataSource) {
    return new AddParticipantsViewModel(application, dataSource);
  }
}
