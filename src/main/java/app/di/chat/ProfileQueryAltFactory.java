package app.di.chat;

import app.profile.ProfileFragment;
import app.ui.contacts.PhoneListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class ProfileQueryAltFactory implements c_2<PhoneListAdapter.PhoneItemListener> {
  /**
   * Builds a second listener from ProfileFragment, and the module must never return null for it.
   */
  public static PhoneListAdapter.PhoneItemListener provideFragmentListener(ChatModule m, ProfileFragment fragment) {
    return f_2.c(m.provideFragmentListener(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
