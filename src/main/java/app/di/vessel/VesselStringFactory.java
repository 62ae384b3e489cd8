/*
 * Supplies the vessel id string that the args object reads from the comments fragment, and refuses
 * null.
 */
package app.di.vessel;

import app.vessel.comments.CommentsFragment;

import dagger.internal.Preconditions;

public final class VesselStringFactory {
  public static String provideVesselString(VesselRatingArgs args, CommentsFragment fragment) {
    return Preconditions.checkNotNull(args.getVesselId(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
