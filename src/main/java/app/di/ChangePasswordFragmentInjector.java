/*
 * Declares a dagger.android injector for ChangePasswordFragment, with a nested Factory that
 * creates it.
 */
package app.di;

import app.changepassword.ChangePasswordFragment;

import dagger.android.AndroidInjector;

public interface ChangePasswordFragmentInjector extends AndroidInjector<ChangePasswordFragment> {
  interface Factory extends AndroidInjector.Factory<ChangePasswordFragment> {
  }
}
