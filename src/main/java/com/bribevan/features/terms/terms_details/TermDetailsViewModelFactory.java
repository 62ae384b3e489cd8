package com.bribevan.features.terms.terms_details;

import android.app.Application;

import app.repository.TermDetailsRepository;

import e.a.c_2;

import g.a.a;

/**
 * Builds a new TermDetailsViewModel on each get(), from the application and a
 * TermDetailsRepository.
 */
public final class TermDetailsViewModelFactory implements c_2<TermDetailsViewModel> {
  private final a<Application> applicationProvider;

  private final a<TermDetailsRepository> dataProvider;

  public TermDetailsViewModelFactory(
      a<Application> applicationProvider,
      a<TermDetailsRepository> dataProvider) {
    this.applicationProvider = applicationProvider;
    this.dataProvider = dataProvider;
  }

  @Override
  public TermDetailsViewModel get() {
    return newInstance(applicationProvider.get(), dataProvider.get());
  }

  /**
   * Gives the same result as calling the constructor directly.
   */
  public static TermDetailsViewModelFactory create(
      a<Application> applicationProvider,
      a<TermDetailsRepository> dataProvider) {
    return new TermDetailsViewModelFactory(applicationProvider, dataProvider);
  }

  /**
   * Argument order, application then repository, must match the view model's constructor.
   */
  public static TermDetailsViewModel newInstance(
      Application application, TermDetailsRepository data) {
    return new TermDetailsViewModel(application, data);
  }
}
