package app.di.chat;

import android.content.Context;

import app.ui.contacts.EmailListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class DeviceInfoProviderFactory implements c_2<EmailListAdapter> {
  /**
   * Needs only a Context to build the adapter, which must never come back null from the module.
   */
  public static EmailListAdapter provideEmptyChatView(ChatDialogModule m, Context context) {
    return f_2.c(m.provideEmptyChatView(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
