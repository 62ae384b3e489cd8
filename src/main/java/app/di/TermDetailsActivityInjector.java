/*
 * Declares a dagger.android injector for TermDetailsActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.terms.terms_details.TermDetailsActivity;

import dagger.android.AndroidInjector;

public interface TermDetailsActivityInjector extends AndroidInjector<TermDetailsActivity> {
	interface Factory extends AndroidInjector.Factory<TermDetailsActivity> {
	}
}
