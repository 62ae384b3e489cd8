/*
 * Declares a Dagger AndroidInjector for SelectTimeTermsActivity, with Builder2 as its
 * AndroidInjector.Factory type.
 */
package app.di;

import com.bribevan.features.terms.time.select_terms.SelectTimeTermsActivity;

import dagger.android.AndroidInjector;

public interface SelectTimeTermsActivitySubcomponent extends AndroidInjector<SelectTimeTermsActivity> {

    interface Builder2 extends AndroidInjector.Factory<SelectTimeTermsActivity> { }

}
