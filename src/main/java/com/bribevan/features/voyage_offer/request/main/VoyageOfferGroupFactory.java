/*
 * Wires an Application, an AppDatabase and an OfferRepository into VoyageOfferMainViewModel. The
 * providers are captured once at construction, get() resolves them and delegates to the static
 * newInstance, and create offers a static route to the same constructor; newInstance can also be
 * called directly with ready values, bypassing the providers.
 */
package com.bribevan.features.voyage_offer.request.main;

import android.app.Application;

import com.bribevan.data.db.AppDatabase;

import app.repository.OfferRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds VoyageOfferMainViewModel from three providers. Every get() call yields a new view model and asks
 * each provider again.
 */
public final class VoyageOfferGroupFactory implements Factory<VoyageOfferMainViewModel> {
  private final Provider<Application> applicationProvider;

  private final Provider<AppDatabase> databaseProvider;

  private final Provider<OfferRepository> offerRepositoryProvider;

  public VoyageOfferGroupFactory(Provider<Application> applicationProvider,
      Provider<AppDatabase> databaseProvider, Provider<OfferRepository> offerRepositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.databaseProvider = databaseProvider;
    this.offerRepositoryProvider = offerRepositoryProvider;
  }

  @Override
  public VoyageOfferMainViewModel get() {
    // Argument order matters: application, database, then repository, exactly as the
    // VoyageOfferMainViewModel constructor takes them.
    return newInstance(applicationProvider.get(), databaseProvider.get(), offerRepositoryProvider.get());
  }

  public static VoyageOfferGroupFactory create(Provider<Application> applicationProvider,
      Provider<AppDatabase> databaseProvider, Provider<OfferRepository> offerRepositoryProvider) {
    return new VoyageOfferGroupFactory(applicationProvider, databaseProvider, offerRepositoryProvider);
  }

  public static VoyageOfferMainViewModel newInstance(Application application, AppDatabase database,
      OfferRepository offerRepository) {
    // Passes its arguments on unchanged; any null reaches the view model constructor as is.
    return new VoyageOfferMainViewModel(application, database, offerRepository);
  }
}
