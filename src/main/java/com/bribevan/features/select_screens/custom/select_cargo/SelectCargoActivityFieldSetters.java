/*
 * Configures a SelectCargoActivity: the page adapter and factory are assigned straight to fields,
 * while the dark-style flag goes through the activity's setDarkStyle method, so whatever that
 * method does applies here too.
 */
package com.bribevan.features.select_screens.custom.select_cargo;

import androidx.lifecycle.ViewModelProvider;

public final class SelectCargoActivityFieldSetters {
  public static void setAdapter(SelectCargoActivity instance, SelectCargoPageAdapter adapter) {
    instance.adapter = adapter;
  }

  public static void setDarkStyle(SelectCargoActivity instance, boolean darkStyle) {
    instance.setDarkStyle(darkStyle);
  }

  public static void setViewModelFactory(SelectCargoActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
