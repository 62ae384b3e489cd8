/*
 * Builds a CreateBLViewModel from the Application and a BillOfLadingApi. The Factory keeps both
 * Providers given to create; every get() reads them and hands the values to newInstance, which
 * constructs a new view model on each call.
 */
package com.bribevan.features.bill_of_lading.create.viewmodel;

import android.app.Application;

import app.repository.BillOfLadingApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BLDetailsRepository_Factory implements Factory<CreateBLViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<BillOfLadingApi> dataSourceProvider;

  public BLDetailsRepository_Factory(Provider<Application> applicationProvider,
      Provider<BillOfLadingApi> dataSourceProvider) {
    this.applicationProvider = applicationProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  @Override
  public CreateBLViewModel get() {
    // The Application is read first, then the bill of lading data source.
    return newInstance(applicationProvider.get(), dataSourceProvider.get());
  }

  public static BLDetailsRepository_Factory create(Provider<Application> applicationProvider,
      Provider<BillOfLadingApi> dataSourceProvider) {
    return new BLDetailsRepository_Factory(applicationProvider, dataSourceProvider);
  }

  /**
   * Bypasses the providers when the values are ready.
   */
  public static CreateBLViewModel newInstance(Application application, BillOfLadingApi dataSource) {
    return new CreateBLViewModel(application, dataSource);
  }
}
