/*
 * Declares a Dagger AndroidInjector for DefaultTermsFragment, with Builder2 as its factory type.
 */
package app.di;

import app.terms.charter.DefaultTermsFragment;
import dagger.android.AndroidInjector;

public interface DefaultTermsFragmentSubcomponent extends AndroidInjector<DefaultTermsFragment> {

    interface Builder2 extends AndroidInjector.Factory<DefaultTermsFragment> { }

}
