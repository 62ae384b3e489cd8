/*
 * Puts the androidInjector argument into a RecommendedVesselsActivity's fragmentInjector field; a
 * later call overwrites it and null passes unchecked.
 */
package com.bribevan.features.recommendations.vessels;

import dagger.android.DispatchingAndroidInjector;

public final class RecommendedVesselsFieldSetters {
  public static void setAndroidInjector(RecommendedVesselsActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.fragmentInjector = androidInjector;
  }
}
