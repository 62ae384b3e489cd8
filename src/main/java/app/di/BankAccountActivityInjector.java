/*
 * Declares a dagger.android injector for BankAccountActivity, with a nested Factory that creates
 * it.
 */
package app.di;

import com.bribevan.features.settings.accounts.BankAccountActivity;

import dagger.android.AndroidInjector;

public interface BankAccountActivityInjector extends AndroidInjector<BankAccountActivity> {
	interface Factory extends AndroidInjector.Factory<BankAccountActivity> {
	}
}
