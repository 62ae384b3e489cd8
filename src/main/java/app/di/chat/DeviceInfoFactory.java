/*
 * Supplies an EmailListAdapter built by ChatModule.provideChatView from the given Context and
 * Session.
 */
package app.di.chat;

import android.content.Context;

import app.common.Session;
import app.ui.contacts.EmailListAdapter;

import dagger.internal.Preconditions;

public final class DeviceInfoFactory {
  public static EmailListAdapter provideChatView(ChatModule m, Context context, Session session) {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(m.provideChatView(context, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
