package app.di.vessel;

import com.bribevan.data.network.models.vessel.Comments;

import app.vessel.comments.CommentsFragment;

import e.a.c_2;
import e.a.f_2;

public final class VesselCommentsFactory implements c_2<Comments> {
  public static Comments provideVesselComments(VesselRatingArgs args, CommentsFragment fragment) {
    // Comments for this fragment come from args; a null Comments value breaks the binding.
    return f_2.c(args.getComments(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
