/*
 * Declares a Dagger AndroidInjector for VoyageOfferMainFragment, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.voyage_offer.request.main.VoyageOfferMainFragment;

import dagger.android.AndroidInjector;

public interface VoyageOfferMainFragmentSubcomponent extends AndroidInjector<VoyageOfferMainFragment> {

    interface Builder2 extends AndroidInjector.Factory<VoyageOfferMainFragment> { }

}
