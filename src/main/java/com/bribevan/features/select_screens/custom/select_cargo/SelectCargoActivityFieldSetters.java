package com.bribevan.features.select_screens.custom.select_cargo;

import androidx.lifecycle.ViewModelProvider;

public final class SelectCargoActivityFieldSetters {
  /**
   * Stores the page adapter in the adapter field.
   */
  public static void setAdapter(SelectCargoActivity instance, SelectCargoPageAdapter contractAdapter) {
    instance.adapter = contractAdapter;
  }

  /**
   * Passes the flag to setDarkStyle; no field is written here.
   */
  public static void setCargoSelected(SelectCargoActivity instance, boolean isCargoSelected) {
    instance.setDarkStyle(isCargoSelected);
  }

  public static void setViewModelFactory(SelectCargoActivity instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
