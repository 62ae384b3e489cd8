/*
 * Declares a dagger.android injector for MyCargoRequestsListFragment, together with a nested
 * Factory type that creates it.
 */
package app.di;

import com.bribevan.features.my_cargo_requests.list.MyCargoRequestsListFragment;

import dagger.android.AndroidInjector;

public interface MyCargoRequestsListFragmentInjector extends AndroidInjector<MyCargoRequestsListFragment> {
	interface Factory extends AndroidInjector.Factory<MyCargoRequestsListFragment> {
	}
}
