/*
 * Provides a new SubscriptionHistoryAdapter, with no dependencies, for each injection request.
 */
package app.di.subscribe

import app.subscription.info.SubscriptionHistoryAdapter
import dagger.Module
import dagger.Provides

@Module
class PayByCardModule {

	@Provides
	fun providePayByCardPresenter() : SubscriptionHistoryAdapter {
		return SubscriptionHistoryAdapter()
	}
}
