/*
 * Supplies the AreaDetails that AreaDetailsArgsModule gives for an AreaMapFragment, and turns a
 * null result into a NullPointerException.
 */
package app.di.areas;

import com.bribevan.data.network.models.areas.AreaDetails;
import com.bribevan.features.regions.details.info.AreaMapFragment;

import dagger.internal.Preconditions;

public final class AreaDetailsFactory {
  /**
   * The reference returned is the module's own object, not a copy.
   */
  public static AreaDetails provideAreaDetails(AreaDetailsArgsModule areaDetailsArgsModule, AreaMapFragment areaMapFragment) {
    return Preconditions.checkNotNull(areaDetailsArgsModule.provideAreaDetails(areaMapFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
