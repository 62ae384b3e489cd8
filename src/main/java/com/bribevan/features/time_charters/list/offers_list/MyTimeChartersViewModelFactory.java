package com.bribevan.features.time_charters.list.offers_list;

import android.app.Application;

import app.repository.TimeCharterOfferRepository;

import e.a.c_2;

import g.a.a;

/**
 * Builds TimeChartersListViewModel from the application and a TimeCharterOfferRepository, a new
 * instance on each get().
 */
public final class MyTimeChartersViewModelFactory implements c_2<TimeChartersListViewModel> {
  private final a<Application> applicationProvider;

  private final a<TimeCharterOfferRepository> dataProvider;

  public MyTimeChartersViewModelFactory(
      a<Application> applicationProvider,
      a<TimeCharterOfferRepository> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public TimeChartersListViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static MyTimeChartersViewModelFactory create(
      a<Application> applicationProvider,
      a<TimeCharterOfferRepository> dataProvider) {
    return new MyTimeChartersViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * Application then repository, in the constructor's order, with nothing cached or checked here.
   */
  public static TimeChartersListViewModel newInstance(Application application, TimeCharterOfferRepository data) {
    return new TimeChartersListViewModel(application, data);
  }
}
