/*
 * Declares a Dagger AndroidInjector for VoyageOfferViewerActivity, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerActivity;

import dagger.android.AndroidInjector;

public interface VoyageOfferViewerActivitySubcomponent extends AndroidInjector<VoyageOfferViewerActivity> {

    interface Builder2 extends AndroidInjector.Factory<VoyageOfferViewerActivity> { }

}
