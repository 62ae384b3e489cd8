/*
 * Supplies the positions adapter that the args object's createPresenter builds for the positions
 * list fragment.
 */
package app.di.vessel;

import vessel.positions.MyVesselPositionsListFragment;
import vessel.positions.PositionsAdapter;

import dagger.internal.Preconditions;

public final class VesselModelFactory {
  public static PositionsAdapter providePositionsAdapter(VesselFragmentArgs args,
      MyVesselPositionsListFragment fragment) {
    // A null adapter throws NullPointerException.
    return Preconditions.checkNotNull(args.createPresenter(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
