package com.bribevan.features.time_charters.list.requests_list;

import android.app.Application;

import app.repository.TimeCharterOfferRepository;

import e.a.c_2;

import g.a.a;

/**
 * Builds TCRequestsListViewModel, a new one on each get(), from the same repository type the
 * offers list factory uses.
 */
public final class ReceivedTimeChartersViewModelFactory implements c_2<TCRequestsListViewModel> {
  private final a<Application> applicationProvider;

  private final a<TimeCharterOfferRepository> dataProvider;

  public ReceivedTimeChartersViewModelFactory(
      a<Application> applicationProvider,
      a<TimeCharterOfferRepository> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public TCRequestsListViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  public static ReceivedTimeChartersViewModelFactory create(
      a<Application> applicationProvider,
      a<TimeCharterOfferRepository> dataProvider) {
    return new ReceivedTimeChartersViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * Application then repository, matching TCRequestsListViewModel's constructor, with no argument
   * checked.
   */
  public static TCRequestsListViewModel newInstance(Application application, TimeCharterOfferRepository data) {
    return new TCRequestsListViewModel(application, data);
  }
}
