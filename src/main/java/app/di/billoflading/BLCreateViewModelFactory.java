/*
 * Supplies the Participants model for an AddParticipantsFragment by delegating to
 * BillOfLadingCreateModule.provideParticipants.
 */
package app.di.billoflading;

import com.bribevan.features.bill_of_lading.create.AddParticipantsFragment;
import com.bribevan.features.bill_of_lading.create.model.Participants;

import dagger.internal.Preconditions;

public final class BLCreateViewModelFactory {
  public static Participants provideParticipants(BillOfLadingCreateModule m, AddParticipantsFragment fragment) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message
    // rather than returning null.
    return Preconditions.checkNotNull(m.provideParticipants(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
