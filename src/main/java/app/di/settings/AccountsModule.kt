/*
 * Builds the bank account list adapter for BankAccountFragment.
 */
package app.di.settings

import app.common.Session
import com.bribevan.features.settings.accounts.BankAccountAdapter
import com.bribevan.features.settings.accounts.BankAccountFragment
import dagger.Module
import dagger.Provides

@Module
class AccountsModule {

	@Provides
	fun provideAccountsPresenter(
		fragment: BankAccountFragment,
		session: Session
	): BankAccountAdapter {
		// The second argument is true exactly when the session user is not the company owner.
		return BankAccountAdapter(fragment, !session.isCompanyOwner)
	}
}
