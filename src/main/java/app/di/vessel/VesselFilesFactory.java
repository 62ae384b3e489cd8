/*
 * Supplies the list of remote files that the args object reads from the attachments fragment.
 */
package app.di.vessel;

import com.bribevan.data.network.models.responses.RemoteFile;
import com.bribevan.features.vessel_details.details.AttachmentsFragment;

import dagger.internal.Preconditions;

import java.util.ArrayList;

public final class VesselFilesFactory {
  public static ArrayList<RemoteFile> provideVesselFiles(DialogArgs args,
      AttachmentsFragment fragment) {
    // The list itself must be non-null, but its elements are not checked.
    return Preconditions.checkNotNull(args.getAttachments(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
