package com.bribevan.features.select_screens.from_network.factories;

import android.app.Application;

import app.repository.PortRepository;

import e.a.c_2;

import g.a.a;

/**
 * Builds a new SelectPortViewModel from a PortRepository on every get(); nothing is cached.
 */
public final class SelectionPresenterFactory implements c_2<SelectPortViewModel> {
  private final a<Application> applicationProvider;

  private final a<PortRepository> dataProvider;

  public SelectionPresenterFactory(a<Application> applicationProvider,
      a<PortRepository> dataProvider) {
    this.applicationProvider = applicationProvider;this.dataProvider = dataProvider;
  }

  public static SelectionPresenterFactory create(a<Application> applicationProvider,
      a<PortRepository> dataProvider) {
    return new SelectionPresenterFactory(applicationProvider, dataProvider);
  }

  /**
   * Lets callers build the view model from values they already hold, bypassing the stored fields.
   */
  public static SelectPortViewModel newInstance(Application application,
      PortRepository data) {
    return new SelectPortViewModel(application, data);
  }

  @Override
  public SelectPortViewModel get() {
    // Passes values in constructor order without null checks.
    return newInstance(applicationProvider.get(), dataProvider.get());
  }
}
