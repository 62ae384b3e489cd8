/*
 * Declares the Dagger Android injector that performs member injection into
 * EditVoyageOfferPortActivity.
 */
package app.di;

import com.bribevan.features.voyage_offer.request.edit_port.EditVoyageOfferPortActivity;

import dagger.android.AndroidInjector;

public interface EditVoyageOfferPortActivitySubcomponent extends AndroidInjector<EditVoyageOfferPortActivity> {

    /**
     * Given the activity instance, this factory returns the injector that Dagger then applies to
     * it.
     */
    interface Factory extends AndroidInjector.Factory<EditVoyageOfferPortActivity>  {
    }
}
