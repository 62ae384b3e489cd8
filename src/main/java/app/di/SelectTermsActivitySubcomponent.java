/*
 * Declares a Dagger AndroidInjector for SelectTermsActivity, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.terms.voyage.select_standard_terms.SelectTermsActivity;

import dagger.android.AndroidInjector;

public interface SelectTermsActivitySubcomponent extends AndroidInjector<SelectTermsActivity> {

    interface Builder2 extends AndroidInjector.Factory<SelectTermsActivity> { }

}
