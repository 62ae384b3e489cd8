package app.di.chat;

import android.content.Context;

import app.common.Session;
import app.ui.contacts.EmailListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class DeviceInfoFactory implements c_2<EmailListAdapter> {
  /**
   * Context and Session must both be bound in the graph, and the adapter the module returns must
   * not be null.
   */
  public static EmailListAdapter provideChatView(ChatModule m, Context context, Session session) {
    return f_2.c(m.provideChatView(context, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
