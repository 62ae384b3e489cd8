/*
 * Produces PortSearchViewModel instances from an Application and a PortRepository held behind
 * providers. get() fetches one value from each provider and hands them to newInstance, which runs
 * the constructor; create only wraps the factory's own constructor.
 */
package com.bribevan.features.voyage_offer.request.edit_port;

import android.app.Application;

import app.repository.PortRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditVoyageOfferPortFactory implements Factory<PortSearchViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<PortRepository> repositoryProvider;

  public EditVoyageOfferPortFactory(Provider<Application> applicationProvider,
      Provider<PortRepository> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PortSearchViewModel get() {
    // Application first, repository second, matching the constructor; a new view model results
    // from every call since nothing is cached.
    return newInstance(applicationProvider.get(), repositoryProvider.get());
  }

  public static EditVoyageOfferPortFactory create(Provider<Application> applicationProvider,
      Provider<PortRepository> repositoryProvider) {
    return new EditVoyageOfferPortFactory(applicationProvider, repositoryProvider);
  }

  public static PortSearchViewModel newInstance(Application application,
      PortRepository portRepository) {
    return new PortSearchViewModel(application, portRepository);
  }
}
