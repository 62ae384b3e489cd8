package app.di.vessel;

import vessel.positions.MyVesselPositionsListFragment;

import e.a.c_2;
import e.a.f_2;

public final class VesselNameFactory implements c_2<String> {
  public static String provideVesselName(VesselFragmentArgs args,
      MyVesselPositionsListFragment fragment) {
    // The String bound here is the vessel id from args, and it must be non-null.
    return f_2.c(args.getVesselId(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
