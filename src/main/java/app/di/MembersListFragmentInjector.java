/*
 * Declares a dagger.android injector for MembersListFragment, with a nested Factory that creates
 * it.
 */
package app.di;

import app.settings.members.MembersListFragment;

import dagger.android.AndroidInjector;

public interface MembersListFragmentInjector extends AndroidInjector<MembersListFragment> {
    interface Factory extends AndroidInjector.Factory<MembersListFragment> {
    }
}
