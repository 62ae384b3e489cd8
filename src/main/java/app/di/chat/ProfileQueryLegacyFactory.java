package app.di.chat;

import app.features.authentication.signup.SignUpFragment;
import app.ui.contacts.PhoneListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class ProfileQueryLegacyFactory implements c_2<PhoneListAdapter.PhoneItemListener> {
  public static PhoneListAdapter.PhoneItemListener provideDetailListener(ChatDialogModule m, SignUpFragment fragment) {
    return f_2.c(m.provideDetailListener(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
