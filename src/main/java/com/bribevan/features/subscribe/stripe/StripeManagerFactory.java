package com.bribevan.features.subscribe.stripe;

import android.app.Application;

import e.a.c_2;

import g.a.a;

/**
 * Despite the class name, this only builds CheckoutViewModel, from the application alone, and
 * makes a new one on each get().
 */
public final class StripeManagerFactory implements c_2<CheckoutViewModel> {
  private final a<Application> applicationProvider;

  public StripeManagerFactory(a<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  @Override
  public CheckoutViewModel get() {
    return newInstance(applicationProvider.get());
  }

  public static StripeManagerFactory create(
      a<Application> applicationProvider) {
    return new StripeManagerFactory(applicationProvider);
  }

  public static CheckoutViewModel newInstance(Application application) {
    return new CheckoutViewModel(application);
  }
}
