/*
 * Builds a PhoneListAdapter from a Context and a PhoneItemListener through
 * ChatDialogModule.provideDetailController.
 */
package app.di.chat;

import android.content.Context;

import app.ui.contacts.PhoneListAdapter;

import dagger.internal.Preconditions;

public final class ProfileResultLegacyFactory {
  /**
   * The listener argument must already be available in the graph.
   */
  public static PhoneListAdapter provideDetailController(ChatDialogModule m, Context context,
      PhoneListAdapter.PhoneItemListener listenerImpl) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(m.provideDetailController(context, listenerImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
