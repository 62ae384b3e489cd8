/*
 * Reads the PayPeriod for a PayByCardActivity from PayPeriodModule and returns it, turning null
 * into a NullPointerException.
 */
package app.di.subscribe;

import com.bribevan.data.network.models.subscribe_invoice.PayPeriod;
import com.bribevan.features.subscribe.pay.PayByCardActivity;

import dagger.internal.Preconditions;

public final class PayPeriodFactory {
  public static PayPeriod providePayPeriod(PayPeriodModule payPeriodModule, PayByCardActivity payByCardActivity) {
    return Preconditions.checkNotNull(payPeriodModule.providePayPeriod(payByCardActivity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
