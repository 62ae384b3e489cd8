/*
 * A Dagger Factory that builds TCRequestsListViewModel from an Application provider and a
 * TimeCharterOfferRepository provider. The constructor and create keep the providers without
 * calling them. get() resolves both providers on every call and hands the values to newInstance,
 * which runs the view model constructor, so no two get() calls share a view model.
 */
package com.bribevan.features.time_charters.list.requests_list;

import android.app.Application;

import app.repository.TimeCharterOfferRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReceivedTimeChartersViewModelFactory implements Factory<TCRequestsListViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<TimeCharterOfferRepository> dataProvider;

  public ReceivedTimeChartersViewModelFactory(
      Provider<Application> applicationProvider,
      Provider<TimeCharterOfferRepository> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public TCRequestsListViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static ReceivedTimeChartersViewModelFactory create(
      Provider<Application> applicationProvider,
      Provider<TimeCharterOfferRepository> dataProvider) {
    return new ReceivedTimeChartersViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * newInstance lets callers that already hold both values build the view model without providers.
   */
  public static TCRequestsListViewModel newInstance(Application application, TimeCharterOfferRepository data) {
    return new TCRequestsListViewModel(application, data);
  }
}
