/*
 * Supplies the rating addition that the args object reads from the vessel rating fragment.
 */
package app.di.vessel;

import com.bribevan.data.network.models.vessel.RatingAddition;

import app.vessel.comments.VesselRatingFragment;

import dagger.internal.Preconditions;

public final class HistoryRatingAdditionFactory {
  public static RatingAddition provideHistoryRatingAddition(RatingArgs args,
      VesselRatingFragment fragment) {
    // A null value is rejected with NullPointerException.
    return Preconditions.checkNotNull(args.getRatingAddition(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
