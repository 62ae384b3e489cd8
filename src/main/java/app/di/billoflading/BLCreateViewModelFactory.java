package app.di.billoflading;

import com.bribevan.features.bill_of_lading.create.AddParticipantsFragment;
import com.bribevan.features.bill_of_lading.create.model.Participants;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BLCreateViewModelFactory implements Factory<Participants> {
  private final BillOfLadingCreateModule module;

  private final Provider<AddParticipantsFragment> fragmentProvider;

  public BLCreateViewModelFactory(BillOfLadingCreateModule module, Provider<AddParticipantsFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public Participants get() {
    return provideParticipants(module, fragmentProvider.get());
  }

  /**
   * The participants object is built from the fragment, and the module must never return null for
   * it.
   */
  public static Participants provideParticipants(BillOfLadingCreateModule m, AddParticipantsFragment fragment) {
    return Preconditions.checkNotNull(m.provideParticipants(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
