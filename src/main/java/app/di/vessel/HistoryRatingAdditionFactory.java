package app.di.vessel;

import com.bribevan.data.network.models.vessel.RatingAddition;

import app.vessel.comments.VesselRatingFragment;

import e.a.c_2;
import e.a.f_2;

public final class HistoryRatingAdditionFactory implements c_2<RatingAddition> {
  public static RatingAddition provideHistoryRatingAddition(RatingArgs args,
      VesselRatingFragment fragment) {
    // Same rule as the comments-screen variant, but read through RatingArgs for
    // VesselRatingFragment.
    return f_2.c(args.getRatingAddition(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
