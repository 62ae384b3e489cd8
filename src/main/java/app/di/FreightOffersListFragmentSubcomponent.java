/*
 * Declares a Dagger AndroidInjector for FreightOffersListFragment, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.my_ships.requests_list.FreightOffersListFragment;

import dagger.android.AndroidInjector;

public interface FreightOffersListFragmentSubcomponent extends AndroidInjector<FreightOffersListFragment> {

    interface Builder2 extends AndroidInjector.Factory<FreightOffersListFragment> { }

}
