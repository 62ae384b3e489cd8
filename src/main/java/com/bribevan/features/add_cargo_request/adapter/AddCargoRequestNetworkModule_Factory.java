/*
 * Wraps three Providers so that a CargoViewModel can be built on demand. create stores them, and
 * each get() pulls one value from every provider and hands them to newInstance, which constructs a
 * new CargoViewModel on every call.
 */
package com.bribevan.features.add_cargo_request.adapter;

import android.app.Application;

import app.util.AttachmentManager;

import com.bribevan.data.network.BribeVanApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds CargoViewModel from the Application, a BribeVanApi and an AttachmentManager.
 */
public final class AddCargoRequestNetworkModule_Factory implements Factory<CargoViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<BribeVanApi> apiProvider;

  private final Provider<AttachmentManager> attachmentManagerProvider;

  public AddCargoRequestNetworkModule_Factory(Provider<Application> applicationProvider,
      Provider<BribeVanApi> apiProvider, Provider<AttachmentManager> attachmentManagerProvider) {
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.attachmentManagerProvider = attachmentManagerProvider;
  }

  @Override
  public CargoViewModel get() {
    // Providers are read in argument order, application first and attachment manager last; if any
    // provider throws, the exception propagates and no view model is built.
    return newInstance(applicationProvider.get(), apiProvider.get(), attachmentManagerProvider.get());
  }

  public static AddCargoRequestNetworkModule_Factory create(
      Provider<Application> applicationProvider, Provider<BribeVanApi> apiProvider,
      Provider<AttachmentManager> attachmentManagerProvider) {
    return new AddCargoRequestNetworkModule_Factory(applicationProvider, apiProvider, attachmentManagerProvider);
  }

  /**
   * Takes the dependencies directly, for callers that already hold them instead of providers.
   */
  public static CargoViewModel newInstance(Application application, BribeVanApi api,
      AttachmentManager attachmentManager) {
    return new CargoViewModel(application, api, attachmentManager);
  }
}
