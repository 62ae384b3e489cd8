package app.di.vessel;

import app.vessel.comments.VesselRatingFragment;

import e.a.c_2;
import e.a.f_2;

public final class HistoryStringFactory implements c_2<String> {
  public static String provideHistoryString(RatingArgs args, VesselRatingFragment fragment) {
    // Vessel id String read through RatingArgs; it must be non-null.
    return f_2.c(args.getVesselId(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
