package app.di.chat;

import android.content.Context;

import app.ui.contacts.PhoneListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class ProfileQueryAltResultFactory implements c_2<PhoneListAdapter> {
  /**
   * The listener argument needs its own binding in the graph, and the resulting adapter must be
   * non-null.
   */
  public static PhoneListAdapter provideChatLayout(ChatModule m, Context context,
      PhoneListAdapter.PhoneItemListener listenerImpl) {
    return f_2.c(m.provideChatLayout(context, listenerImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
