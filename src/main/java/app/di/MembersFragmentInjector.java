/*
 * Declares a dagger.android injector for MembersFragment and its nested Factory type.
 */
package app.di;

import app.settings.members.MembersFragment;

import dagger.android.AndroidInjector;

public interface MembersFragmentInjector extends AndroidInjector<MembersFragment> {
  interface Factory extends AndroidInjector.Factory<MembersFragment> {
  }
}
