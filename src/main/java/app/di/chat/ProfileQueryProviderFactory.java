/*
 * Supplies a PhoneListAdapter.PhoneItemListener for a SignUpFragment by delegating to
 * ChatDialogModule.provideSearchListener.
 */
package app.di.chat;

import app.features.authentication.signup.SignUpFragment;
import app.ui.contacts.PhoneListAdapter;

import dagger.internal.Preconditions;

public final class ProfileQueryProviderFactory {
  public static PhoneListAdapter.PhoneItemListener provideSearchListener(ChatDialogModule m, SignUpFragment fragment) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(m.provideSearchListener(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
