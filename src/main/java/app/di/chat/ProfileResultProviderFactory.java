package app.di.chat;

import android.content.Context;

import app.ui.contacts.PhoneListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class ProfileResultProviderFactory implements c_2<PhoneListAdapter> {
  /**
   * The listener argument must be bound in the same graph, and the module must return a non-null
   * adapter.
   */
  public static PhoneListAdapter provideSearchController(ChatDialogModule m, Context context,
      PhoneListAdapter.PhoneItemListener listenerImpl) {
    return f_2.c(m.provideSearchController(context, listenerImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
