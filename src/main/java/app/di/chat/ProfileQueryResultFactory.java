package app.di.chat;

import android.content.Context;

import app.ui.contacts.PhoneListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class ProfileQueryResultFactory implements c_2<PhoneListAdapter> {
  /**
   * The listener argument needs its own binding in the same graph, and the module's adapter must
   * not be null.
   */
  public static PhoneListAdapter provideChatController(ChatModule m, Context context,
      PhoneListAdapter.PhoneItemListener listenerImpl) {
    return f_2.c(m.provideChatController(context, listenerImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
