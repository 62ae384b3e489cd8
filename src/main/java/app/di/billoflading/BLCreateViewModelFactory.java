package app.di.billoflading;

import com.bribevan.features.bill_of_lading.create.AddParticipantsFragment;
import com.bribevan.features.bill_of_lading.create.model.Participants;

import e.a.c_2;
import e.a.f_2;

public final class BLCreateViewModelFactory implements c_2<Participants> {
  /**
   * The participants object is built from the fragment, and the module must never return null for
   * it.
   */
  public static Participants provideParticipants(BillOfLadingCreateModule m, AddParticipantsFragment fragment) {
    return f_2.c(m.provideParticipants(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
