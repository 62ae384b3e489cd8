/*
 * Declares a dagger.android injector for ContractsListFragment, with a nested Factory that creates
 * it.
 */
package app.di;

import app.contracts.list.ContractsListFragment;

import dagger.android.AndroidInjector;

public interface ContractsListFragmentInjector extends AndroidInjector<ContractsListFragment> {
  interface Factory extends AndroidInjector.Factory<ContractsListFragment> {
  }
}
