/*
 * Returns the PortsAdapter that AreaDetailsModule builds for an AreaDetailsActivity, after
 * checking that it is not null.
 */
package app.di.areas;

import com.bribevan.features.regions.details.AreaDetailsActivity;
import com.bribevan.features.regions.details.PortsAdapter;

import dagger.internal.Preconditions;

public final class AreaDetailsPresenterFactory {
  /**
   * The value is the module's PortsAdapter, returned unchanged, and a null one throws
   * NullPointerException.
   */
  public static PortsAdapter providePresenter(AreaDetailsModule areaDetailsModule, AreaDetailsActivity areaDetailsActivity) {
    return Preconditions.checkNotNull(areaDetailsModule.providePresenter(areaDetailsActivity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
