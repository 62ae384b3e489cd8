package app.di.vessel;

import com.bribevan.data.network.models.vessel.Rating;

import app.vessel.comments.VesselRatingFragment;

import e.a.c_2;
import e.a.f_2;

public final class HistoryRatingFactory implements c_2<Rating> {
  public static Rating provideHistoryRating(RatingArgs args, VesselRatingFragment fragment) {
    // Rating for VesselRatingFragment, read through RatingArgs; a null Rating is not allowed.
    return f_2.c(args.getRating(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
