/*
 * Declares a dagger.android injector for SelectCompanyActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.select_screens.from_network.SelectCompanyActivity;

import dagger.android.AndroidInjector;

public interface SelectCompanyActivityInjector extends AndroidInjector<SelectCompanyActivity> {
	interface Factory extends AndroidInjector.Factory<SelectCompanyActivity> {
	}
}
