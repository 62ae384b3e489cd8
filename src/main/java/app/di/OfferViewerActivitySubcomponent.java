/*
 * Declares the Dagger Android injector that performs member injection into OfferSummaryFragment.
 */
package app.di;

import com.bribevan.features.time_charters.offer_viewer.main.OfferSummaryFragment;

import dagger.android.AndroidInjector;

public interface OfferViewerActivitySubcomponent extends AndroidInjector<OfferSummaryFragment> {

    /**
     * Given the fragment instance, this factory returns the injector Dagger applies to it.
     */
    interface Factory extends AndroidInjector.Factory<OfferSummaryFragment> {
    }
}
