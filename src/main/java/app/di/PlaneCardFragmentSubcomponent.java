/*
 * Declares a Dagger AndroidInjector for PlaneCardFragment, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.subscribe.plane_cards.PlaneCardFragment;

import dagger.android.AndroidInjector;

public interface PlaneCardFragmentSubcomponent extends AndroidInjector<PlaneCardFragment> {

    interface Builder2 extends AndroidInjector.Factory<PlaneCardFragment> { }

}
