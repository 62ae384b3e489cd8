/*
 * Declares a Dagger AndroidInjector for FreightOfferViewerActivity, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.my_ships.offer_viewer.FreightOfferViewerActivity;

import dagger.android.AndroidInjector;

public interface FreightOfferViewerActivitySubcomponent extends AndroidInjector<FreightOfferViewerActivity> {

    interface Builder2 extends AndroidInjector.Factory<FreightOfferViewerActivity> { }

}
