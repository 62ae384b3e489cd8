package app.di.vessel;

import app.vessel.comments.CommentsFragment;

import e.a.c_2;
import e.a.f_2;

public final class VesselStringFactory implements c_2<String> {
  public static String provideVesselString(VesselRatingArgs args, CommentsFragment fragment) {
    // Binds the vessel id String from args; null is not a permitted value.
    return f_2.c(args.getVesselId(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
