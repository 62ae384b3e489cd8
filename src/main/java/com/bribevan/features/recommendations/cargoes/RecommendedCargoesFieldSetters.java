/*
 * Stores the androidInjector argument in a RecommendedCargoesActivity's fragmentInjector field,
 * replacing any earlier value and accepting null unchecked.
 */
package com.bribevan.features.recommendations.cargoes;

import dagger.android.DispatchingAndroidInjector;

public final class RecommendedCargoesFieldSetters {
  public static void setAndroidInjector(RecommendedCargoesActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.fragmentInjector = androidInjector;
  }
}
