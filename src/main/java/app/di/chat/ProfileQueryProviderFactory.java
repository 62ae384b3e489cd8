package app.di.chat;

import app.features.authentication.signup.SignUpFragment;
import app.ui.contacts.PhoneListAdapter;

import e.a.c_2;
import e.a.f_2;

public final class ProfileQueryProviderFactory implements c_2<PhoneListAdapter.PhoneItemListener> {
  public static PhoneListAdapter.PhoneItemListener provideSearchListener(ChatDialogModule m, SignUpFragment fragment) {
    return f_2.c(m.provideSearchListener(fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
