package app.di.vessel;

import com.bribevan.data.network.models.vessel.Rating;

import app.vessel.comments.CommentsFragment;

import e.a.c_2;
import e.a.f_2;

public final class VesselRatingFactory implements c_2<Rating> {
  public static Rating provideVesselRating(VesselRatingArgs args, CommentsFragment fragment) {
    // The Rating comes from args for this comments fragment and must not be null.
    return f_2.c(args.getRating(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
