/*
 * Assigns the given AreaDetails to an AreaMapFragment's areaDetails field, unchecked, replacing
 * any earlier value.
 */
package com.bribevan.features.regions.details.info;

import com.bribevan.data.network.models.areas.AreaDetails;

public final class AreaMapFragmentSetters {
  public static void setAreaDetails(AreaMapFragment instance, AreaDetails areaDetails) {
    instance.areaDetails = areaDetails;
  }
}
