package app.di.vessel;

import com.bribevan.data.network.models.responses.RemoteFile;
import com.bribevan.features.vessel_details.details.AttachmentsFragment;

import e.a.c_2;
import e.a.f_2;

import java.util.ArrayList;

public final class VesselFilesFactory implements c_2<ArrayList<RemoteFile>> {
  public static ArrayList<RemoteFile> provideVesselFiles(DialogArgs args,
      AttachmentsFragment fragment) {
    // Attachment list from args for this fragment; an empty list passes this rule, but null does
    // not.
    return f_2.c(args.getAttachments(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
