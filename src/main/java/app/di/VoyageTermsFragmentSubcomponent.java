/*
 * Declares a Dagger AndroidInjector for VoyageTermsFragment, with Builder2 as its factory type.
 */
package app.di;

import app.terms.voyage2.VoyageTermsFragment;
import dagger.android.AndroidInjector;

public interface VoyageTermsFragmentSubcomponent extends AndroidInjector<VoyageTermsFragment> {

    interface Builder2 extends AndroidInjector.Factory<VoyageTermsFragment> { }

}
