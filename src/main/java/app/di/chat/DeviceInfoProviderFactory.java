/*
 * Supplies an EmailListAdapter built by ChatDialogModule.provideEmptyChatView from the given
 * Context alone.
 */
package app.di.chat;

import android.content.Context;

import app.ui.contacts.EmailListAdapter;

import dagger.internal.Preconditions;

public final class DeviceInfoProviderFactory {
  public static EmailListAdapter provideEmptyChatView(ChatDialogModule m, Context context) {
    // If the module returns null, checkNotNull throws a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(m.provideEmptyChatView(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
