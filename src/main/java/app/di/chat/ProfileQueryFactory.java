package app.di.chat;

import app.profile.ProfileFragment;
import app.ui.contacts.PhoneListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class ProfileQueryFactory implements c_2<PhoneListAdapter.PhoneItemListener> {
  public static PhoneListAdapter.PhoneItemListener provideChatListener(ChatModule m, ProfileFragment profileFragment) {
    return f_2.c(m.provideChatListener(profileFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
