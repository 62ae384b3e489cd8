/*
 * Stores the androidInjector argument in a PortInfoActivity's fragmentInjector field; no check is
 * made, so null is kept as given.
 */
package com.bribevan.features.ports.details;

import dagger.android.DispatchingAndroidInjector;

public final class PortInfoActivityFieldSetters {
  public static void setAndroidInjector(PortInfoActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    instance.fragmentInjector = androidInjector;
  }
}
