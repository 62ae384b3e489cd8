/*
 * Writes four members of a RecommendedVesselsFragment, one static call each: the CargoResponse,
 * DarkThemePreferences, Session and the view model factory. Each is a plain field assignment, so
 * order does not matter, a repeat keeps the last value, and null is not rejected.
 */
package com.bribevan.features.recommendations.vessels.cargo;

import com.bribevan.data.network.models.responses.monitor.CargoResponse;

import app.common.Session;
import app.data.prefs.DarkThemePreferences;

public final class RecommendedVesselsFragmentSetters {
  public static void setCargoResponse(RecommendedVesselsFragment instance,
      CargoResponse cargoResponse) {
    instance.cargoResponse = cargoResponse;
  }

  public static void setPreferences(RecommendedVesselsFragment instance,
      DarkThemePreferences preferences) {
    instance.preferences = preferences;
  }

  public static void setSession(RecommendedVesselsFragment instance, Session session) {
    instance.session = session;
  }

  public static void setViewModelFactory(RecommendedVesselsFragment instance,
      RecommendedVesselsViewModel.ViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
