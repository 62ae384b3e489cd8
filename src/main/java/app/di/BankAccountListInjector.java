/*
 * Declares a dagger.android injector whose target is BankAccountFragment, plus a nested Factory
 * for it.
 */
package app.di;

import com.bribevan.features.settings.accounts.BankAccountFragment;

import dagger.android.AndroidInjector;

public interface BankAccountListInjector extends AndroidInjector<BankAccountFragment> {
	interface Factory extends AndroidInjector.Factory<BankAccountFragment> {
	}
}
