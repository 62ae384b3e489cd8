/*
 * A Dagger Factory that builds TimeChartersListViewModel from an Application provider and a
 * TimeCharterOfferRepository provider. The constructor and create just store the providers. get()
 * reads the application provider and then the repository provider on every call and passes both
 * values to newInstance, so each call returns a new view model.
 */
package com.bribevan.features.time_charters.list.offers_list;

import android.app.Application;

import app.repository.TimeCharterOfferRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MyTimeChartersViewModelFactory implements Factory<TimeChartersListViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<TimeCharterOfferRepository> dataProvider;

  public MyTimeChartersViewModelFactory(
      Provider<Application> applicationProvider,
      Provider<TimeCharterOfferRepository> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public TimeChartersListViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static MyTimeChartersViewModelFactory create(
      Provider<Application> applicationProvider,
      Provider<TimeCharterOfferRepository> dataProvider) {
    return new MyTimeChartersViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * newInstance is the single place where the view model constructor is called with both values.
   */
  public static TimeChartersListViewModel newInstance(Application application, TimeCharterOfferRepository data) {
    return new TimeChartersListViewModel(application, data);
  }
}
