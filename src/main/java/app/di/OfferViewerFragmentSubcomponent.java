/*
 * Declares a Dagger AndroidInjector for OfferViewerFragment, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.voyage_offer.offer_viewer.summary.OfferViewerFragment;

import dagger.android.AndroidInjector;

public interface OfferViewerFragmentSubcomponent extends AndroidInjector<OfferViewerFragment> {

    interface Builder2 extends AndroidInjector.Factory<OfferViewerFragment> { }

}
