/*
 * Builds a PhoneListAdapter from a Context and a PhoneItemListener through
 * ChatModule.provideChatLayout.
 */
package app.di.chat;

import android.content.Context;

import app.ui.contacts.PhoneListAdapter;

import dagger.internal.Preconditions;

public final class ProfileQueryAltResultFactory {
  /**
   * The listener argument must already be available in the graph.
   */
  public static PhoneListAdapter provideChatLayout(ChatModule m, Context context,
      PhoneListAdapter.PhoneItemListener listenerImpl) {
    // A null adapter from the module throws a NullPointerException here.
    return Preconditions.checkNotNull(m.provideChatLayout(context, listenerImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
