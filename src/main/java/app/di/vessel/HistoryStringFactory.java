/*
 * Supplies the vessel id string that the args object reads from the vessel rating fragment, and
 * refuses null.
 */
package app.di.vessel;

import app.vessel.comments.VesselRatingFragment;

import dagger.internal.Preconditions;

public final class HistoryStringFactory {
  public static String provideVesselId(RatingArgs args, VesselRatingFragment fragment) {
    return Preconditions.checkNotNull(args.getVesselId(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
