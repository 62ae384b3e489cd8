/*
 * Declares a dagger.android injector for AddEmailsActivity and a nested Factory that creates that
 * injector.
 */
package app.di;

import com.bribevan.features.settings.black_white_lists.add_emails.AddEmailsActivity;

import dagger.android.AndroidInjector;

public interface AddEmailsActivityInjector extends AndroidInjector<AddEmailsActivity> {
	interface Factory extends AndroidInjector.Factory<AddEmailsActivity> {
	}
}
