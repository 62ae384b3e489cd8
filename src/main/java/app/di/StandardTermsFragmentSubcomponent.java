/*
 * Declares a Dagger AndroidInjector for StandardTermsFragment, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.voyage_offer.request.select_terms.StandardTermsFragment;

import dagger.android.AndroidInjector;

public interface StandardTermsFragmentSubcomponent extends AndroidInjector<StandardTermsFragment> {

    interface Builder2 extends AndroidInjector.Factory<StandardTermsFragment> { }

}
