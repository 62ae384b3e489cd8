package app.di.vessel;

import com.bribevan.data.network.models.vessel.RatingAddition;

import app.vessel.comments.CommentsFragment;

import e.a.c_2;
import e.a.f_2;

public final class VesselRatingAdditionFactory implements c_2<RatingAddition> {
  public static RatingAddition provideVesselRatingAddition(VesselRatingArgs args,
      CommentsFragment fragment) {
    // Rating addition taken from args for this comments fragment; a null value is not allowed.
    return f_2.c(args.getRatingAddition(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
