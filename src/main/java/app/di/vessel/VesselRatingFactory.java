/*
 * Supplies the rating that the args object reads from the comments fragment.
 */
package app.di.vessel;

import com.bribevan.data.network.models.vessel.Rating;

import app.vessel.comments.CommentsFragment;

import dagger.internal.Preconditions;

public final class VesselRatingFactory {
  public static Rating provideVesselRating(VesselRatingArgs args, CommentsFragment fragment) {
    // A null rating throws NullPointerException.
    return Preconditions.checkNotNull(args.getRating(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
