/*
 * Supplies the BankAccountResponse passed in the activity intent and the current session company's
 * id.
 */
package app.di.settings

import app.common.Session
import com.bribevan.data.network.models.responses.authorization.BankAccountResponse
import com.bribevan.features.settings.accounts.BankAccountActivity
import dagger.Module
import dagger.Provides

@Module
class BankAccountModule {

	/**
	 * There is no fallback here, so a missing KEY_ACCOUNT extra yields null.
	 */
	@Provides
	fun provideBankAccount(activity: BankAccountActivity) =
		activity.intent.getParcelableExtra<BankAccountResponse>("KEY_ACCOUNT")

	@Provides
	fun provideCompanyId(session: Session) = session.company!!.id
}
