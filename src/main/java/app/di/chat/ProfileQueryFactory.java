/*
 * Supplies a PhoneListAdapter.PhoneItemListener for a ProfileFragment through
 * ChatModule.provideCompanyListener.
 */
package app.di.chat;

import app.profile.ProfileFragment;
import app.ui.contacts.PhoneListAdapter;

import dagger.internal.Preconditions;

public final class ProfileQueryFactory {
  public static PhoneListAdapter.PhoneItemListener provideChatListener(ChatModule m, ProfileFragment profileFragment) {
    // The module method called here is provideCompanyListener; a null result throws a
    // NullPointerException.
    return Preconditions.checkNotNull(m.provideCompanyListener(profileFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
