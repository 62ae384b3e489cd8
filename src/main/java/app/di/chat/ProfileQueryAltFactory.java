/*
 * Supplies a PhoneListAdapter.PhoneItemListener for a ProfileFragment by delegating to
 * ChatModule.provideFragmentListener.
 */
package app.di.chat;

import app.profile.ProfileFragment;
import app.ui.contacts.PhoneListAdapter;

import dagger.internal.Preconditions;

public final class ProfileQueryAltFactory {
  public static PhoneListAdapter.PhoneItemListener provideFragmentListener(ChatModule m, ProfileFragment fragment) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(m.provideFragmentListener(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
