package app.di.vessel;

import vessel.positions.MyVesselPositionsListFragment;
import vessel.positions.PositionsAdapter;

import e.a.c_2;
import e.a.f_2;

public final class VesselModelFactory implements c_2<PositionsAdapter> {
  public static PositionsAdapter provideVesselModel(VesselFragmentArgs args,
      MyVesselPositionsListFragment fragment) {
    // The binding is a PositionsAdapter, returned by args.createPresenter for this fragment; null
    // is not allowed.
    return f_2.c(args.createPresenter(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
