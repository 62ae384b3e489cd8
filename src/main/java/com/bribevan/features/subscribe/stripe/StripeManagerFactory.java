/*
 * A Dagger Factory whose product is a CheckoutViewModel built from the Application alone. The
 * constructor and create only store the provider and do not call it. Each get() reads the provider
 * and calls newInstance, so a new view model comes back every time.
 */
package com.bribevan.features.subscribe.stripe;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StripeManagerFactory implements Factory<CheckoutViewModel> {
  private final Provider<Application> applicationProvider;

  public StripeManagerFactory(Provider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CheckoutViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static StripeManagerFactory create(
      Provider<Application> applicationProvider) {
    return new StripeManagerFactory(applicationProvider);
  }

  public static CheckoutViewModel newInstance(Application application) {
    return new CheckoutViewModel(application);
  }
}
