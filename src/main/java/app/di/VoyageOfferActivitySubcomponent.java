/*
 * Declares a Dagger AndroidInjector for VoyageOfferActivity, with Builder2 as its
 * AndroidInjector.Factory.
 */
package app.di;

import com.bribevan.features.voyage_offer.request.VoyageOfferActivity;

import dagger.android.AndroidInjector;

public interface VoyageOfferActivitySubcomponent extends AndroidInjector<VoyageOfferActivity> {

    interface Builder2 extends AndroidInjector.Factory<VoyageOfferActivity> { }

}
