/*
 * Static setters that fill a LoadingDischargingRateFragment with four ArrayAdapters, one for each
 * rate entity type (abbreviation, dimension, speed and term), plus a ViewModelProvider.Factory.
 * Each call writes one field and nothing else, so they may run in any order.
 */
package com.bribevan.features.add_cargo_request.list;

import android.widget.ArrayAdapter;

import androidx.lifecycle.ViewModelProvider;

import com.bribevan.data.db.entities.RateAbbreviation;
import com.bribevan.data.db.entities.RateDimension;
import com.bribevan.data.db.entities.RateSpeed;
import com.bribevan.data.db.entities.RateTerm;

public final class AddCargoRequestAdapters_MembersInjector {
  /**
   * The generic type ties each adapter to its field: an adapter of a different rate entity type
   * does not compile here.
   */
  public static void injectAbbreviationAdapter(LoadingDischargingRateFragment instance,
      ArrayAdapter<RateAbbreviation> adapter) {
    instance.abbreviationAdapter = adapter;
  }

  public static void injectDimensionAdapter(LoadingDischargingRateFragment instance,
      ArrayAdapter<RateDimension> adapter) {
    instance.dimensionAdapter = adapter;
  }

  public static void injectSpeedAdapter(LoadingDischargingRateFragment instance,
      ArrayAdapter<RateSpeed> adapter) {
    instance.speedAdapter = adapter;
  }

  public static void injectTermAdapter(LoadingDischargingRateFragment instance,
      ArrayAdapter<RateTerm> adapter) {
    instance.termAdapter = adapter;
  }

  public static void injectViewModelFactory(LoadingDischargingRateFragment instance,
      ViewModelProvider.Factory modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
