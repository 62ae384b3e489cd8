package app.di.chat;

import android.content.Context;

import app.ui.contacts.PhoneListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class ProfileResultLegacyFactory implements c_2<PhoneListAdapter> {
  /**
   * The listener argument must be bound in the same graph, and the detail adapter from the module
   * must be non-null.
   */
  public static PhoneListAdapter provideDetailController(ChatDialogModule m, Context context,
      PhoneListAdapter.PhoneItemListener listenerImpl) {
    return f_2.c(m.provideDetailController(context, listenerImpl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
