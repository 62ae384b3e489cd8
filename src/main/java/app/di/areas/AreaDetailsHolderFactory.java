/*
 * Asks AreaDetailsModule for the region of an AreaDetailsActivity and returns it typed as
 * Identifiable, rejecting null.
 */
package app.di.areas;

import com.bribevan.features.regions.details.AreaDetailsActivity;

import app.contracts.Identifiable;

import dagger.internal.Preconditions;

public final class AreaDetailsHolderFactory {
  /**
   * Callers see only the Identifiable type, not the concrete region type.
   */
  public static Identifiable provideRegion(AreaDetailsModule areaDetailsModule, AreaDetailsActivity areaDetailsActivity) {
    return Preconditions.checkNotNull(areaDetailsModule.provideRegion(areaDetailsActivity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
