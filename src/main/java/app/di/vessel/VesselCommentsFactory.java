/*
 * Supplies the comments object that the args object reads from the comments fragment.
 */
package app.di.vessel;

import com.bribevan.data.network.models.vessel.Comments;

import app.vessel.comments.CommentsFragment;

import dagger.internal.Preconditions;

public final class VesselCommentsFactory {
  public static Comments provideVesselComments(VesselRatingArgs args, CommentsFragment fragment) {
    // A null value throws NullPointerException.
    return Preconditions.checkNotNull(args.getComments(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
