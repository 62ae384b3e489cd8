/*
 * Supplies the PayPeriod chosen for PayByCardActivity from its intent.
 */
package app.di.subscribe

import com.bribevan.data.network.models.subscribe_invoice.PayPeriod
import com.bribevan.features.subscribe.pay.PayByCardActivity
import dagger.Module
import dagger.Provides

@Module
class PayPeriodModule {
	@Provides
	fun providePayPeriod(activity: PayByCardActivity) : PayPeriod {
		// A missing KEY_PAY_PERIOD extra falls back to YEAR instead of failing.
		return activity.intent.getParcelableExtra("KEY_PAY_PERIOD")
			?: PayPeriod.YEAR
	}
}
