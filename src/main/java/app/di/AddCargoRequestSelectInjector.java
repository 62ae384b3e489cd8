/*
 * Declares a dagger.android injector whose target type is TermsFragment, with a nested Factory
 * that creates it.
 */
package app.di;

import com.bribevan.features.add_cargo_request.terms.TermsFragment;

import dagger.android.AndroidInjector;

public interface AddCargoRequestSelectInjector extends AndroidInjector<TermsFragment> {
	interface Factory extends AndroidInjector.Factory<TermsFragment> {
	}
}
