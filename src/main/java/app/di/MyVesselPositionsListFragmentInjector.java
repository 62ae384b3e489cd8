/*
 * Declares a dagger.android injector for MyVesselPositionsListFragment, with a nested Factory that
 * creates it.
 */
package app.di;

import vessel.positions.MyVesselPositionsListFragment;

import dagger.android.AndroidInjector;

public interface MyVesselPositionsListFragmentInjector extends AndroidInjector<MyVesselPositionsListFragment> {
    interface Factory extends AndroidInjector.Factory<MyVesselPositionsListFragment> {
    }
}
