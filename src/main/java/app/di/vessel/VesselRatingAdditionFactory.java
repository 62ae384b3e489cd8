/*
 * Supplies the rating addition that the args object reads from the comments fragment.
 */
package app.di.vessel;

import com.bribevan.data.network.models.vessel.RatingAddition;

import app.vessel.comments.CommentsFragment;

import dagger.internal.Preconditions;

public final class VesselRatingAdditionFactory {
  public static RatingAddition provideVesselRatingAddition(VesselRatingArgs args,
      CommentsFragment fragment) {
    // A null value throws NullPointerException.
    return Preconditions.checkNotNull(args.getRatingAddition(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
