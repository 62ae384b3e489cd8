/*
 * Writes four members of a RecommendedCargoesFragment, one static call each: DarkThemePreferences,
 * Session, a VesselResponse and the view model factory. Every call is a plain field assignment, so
 * they can run in any order and none checks for null.
 */
package com.bribevan.features.recommendations.cargoes.main;

import com.bribevan.data.network.models.responses.monitor.VesselResponse;

import app.common.Session;
import app.data.prefs.DarkThemePreferences;

public final class RecommendedCargoesMainFragmentSetters {
  public static void setPreferences(RecommendedCargoesFragment instance,
      DarkThemePreferences preferences) {
    instance.preferences = preferences;
  }

  public static void setSession(RecommendedCargoesFragment instance, Session session) {
    instance.session = session;
  }

  /**
   * The VesselResponse goes into a field named vesselResponse.
   */
  public static void setVessel(RecommendedCargoesFragment instance,
      VesselResponse vesselResponse) {
    instance.vesselResponse = vesselResponse;
  }

  public static void setViewModelFactory(RecommendedCargoesFragment instance,
      RecommendedCargoesViewModel.ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
