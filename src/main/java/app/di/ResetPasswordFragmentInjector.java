/*
 * Declares a dagger.android injector for the ResetPasswordFragment in features.authentication,
 * with a nested Factory for it.
 */
package app.di;

import features.authentication.reset_password.ResetPasswordFragment;

import dagger.android.AndroidInjector;

public interface ResetPasswordFragmentInjector extends AndroidInjector<ResetPasswordFragment> {
  interface Factory extends AndroidInjector.Factory<ResetPasswordFragment> {
  }
}
