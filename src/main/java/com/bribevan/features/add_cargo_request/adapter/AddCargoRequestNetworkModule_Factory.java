package com.bribevan.features.add_cargo_request.adapter;

import android.app.Application;

import app.util.AttachmentManager;

import com.bribevan.data.network.BribeVanApi;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds CargoViewModel from the Application, a BribeVanApi and an AttachmentManager. The
 * AttachmentManager is held under the name clientProvider.
 */
public final class AddCargoRequestNetworkModule_Factory implements Factory<CargoViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<BribeVanApi> apiProvider;

  private final Provider<AttachmentManager> clientProvider;

  public AddCargoRequestNetworkModule_Factory(Provider<Application> applicationProvider,
      Provider<BribeVanApi> apiProvider, Provider<AttachmentManager> clientProvider) {
    this.applicationProvider = applicationProvider;
    this.apiProvider = apiProvider;
    this.clientProvider = clientProvider;
  }

  /**
   * All three providers are asked on every call, so each get() returns a new view model.
   */
  @Override
  public CargoViewModel get() {
    return newInstance(applicationProvider.get(), apiProvider.get(), clientProvider.get());
  }

  public static AddCargoRequestNetworkModule_Factory create(
      Provider<Application> applicationProvider, Provider<BribeVanApi> apiProvider,
      Provider<AttachmentManager> clientProvider) {
    return new AddCargoRequestNetworkModule_Factory(applicationProvider, apiProvider, clientProvider);
  }

  /**
   * Arguments are positional and must follow the constructor order: application, API, attachment
   * manager.
   */
  public static CargoViewModel newInstance(Application application, BribeVanApi api,
      AttachmentManager client) {
    return new CargoViewModel(application, api, client);
  }
}
