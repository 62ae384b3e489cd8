/*
 * Supplies the rating that the args object reads from the vessel rating fragment.
 */
package app.di.vessel;

import com.bribevan.data.network.models.vessel.Rating;

import app.vessel.comments.VesselRatingFragment;

import dagger.internal.Preconditions;

public final class HistoryRatingFactory {
  public static Rating provideHistoryRating(RatingArgs args, VesselRatingFragment fragment) {
    // A null rating throws NullPointerException.
    return Preconditions.checkNotNull(args.getRating(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
