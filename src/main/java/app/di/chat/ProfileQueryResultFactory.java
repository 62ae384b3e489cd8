/*
 * Builds a PhoneListAdapter from a Context and a PhoneItemListener through
 * ChatModule.provideChatController.
 */
package app.di.chat;

import android.content.Context;

import app.ui.contacts.PhoneListAdapter;

import dagger.internal.Preconditions;

public final class ProfileQueryResultFactory {
  /**
   * The listener argument must already be available in the graph.
   */
  public static PhoneListAdapter provideChatController(ChatModule m, Context context,
      PhoneListAdapter.PhoneItemListener listenerImpl) {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return Preconditions.checkNotNull(m.provideChatController(context, listenerImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
