/*
 * Creates SelectPortViewModel instances from an Application and a PortRepository, both held as
 * Providers. The constructor and create only store them; get resolves the two providers in order
 * and passes the values to newInstance, which builds the view model and can be used directly when
 * the values are already available.
 */
package com.bribevan.features.select_screens.from_network.factories;

import android.app.Application;

import app.repository.PortRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectionPresenterFactory implements Factory<SelectPortViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<PortRepository> dataProvider;

  public SelectionPresenterFactory(Provider<Application> applicationProvider,
      Provider<PortRepository> dataProvider) {
    this.applicationProvider = applicationProvider;this.dataProvider = dataProvider;
  }

  public static SelectionPresenterFactory create(Provider<Application> applicationProvider,
      Provider<PortRepository> dataProvider) {
    return new SelectionPresenterFactory(applicationProvider, dataProvider);
  }

  public static SelectPortViewModel newInstance(Application application,
      PortRepository data) {
    return new SelectPortViewModel(application, data);
  }

  @Override
  public SelectPortViewModel get() {
    // A new SelectPortViewModel is built on every call, with the repository fetched from its
    // provider each time.
    return newInstance(applicationProvider.get(), dataProvider.get());
  }
}
