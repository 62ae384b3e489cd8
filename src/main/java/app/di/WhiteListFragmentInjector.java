/*
 * Declares a dagger.android injector for WhiteListFragment and its nested Factory type.
 */
package app.di;

import app.settings.whitelist.WhiteListFragment;

import dagger.android.AndroidInjector;

public interface WhiteListFragmentInjector extends AndroidInjector<WhiteListFragment> {
  interface Factory extends AndroidInjector.Factory<WhiteListFragment> {
  }
}
