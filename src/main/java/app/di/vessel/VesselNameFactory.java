/*
 * Supplies the vessel id that the args object reads from the positions list fragment, and refuses
 * null.
 */
package app.di.vessel;

import vessel.positions.MyVesselPositionsListFragment;

import dagger.internal.Preconditions;

public final class VesselNameFactory {
  public static String provideVesselId(VesselFragmentArgs args,
      MyVesselPositionsListFragment fragment) {
    return Preconditions.checkNotNull(args.getVesselId(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
