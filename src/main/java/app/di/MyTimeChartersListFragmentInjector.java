/*
 * Declares a dagger.android injector for MyTimeChartersListFragment, together with a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.time_charters.list.offers_list.MyTimeChartersListFragment;

import dagger.android.AndroidInjector;

public interface MyTimeChartersListFragmentInjector extends AndroidInjector<MyTimeChartersListFragment> {
	interface Factory extends AndroidInjector.Factory<MyTimeChartersListFragment> {
	}
}
