package app.di.subscribe;

import com.bribevan.data.network.models.subscribe_invoice.PayPeriod;
import com.bribevan.features.subscribe.pay.PayByCardActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class PayPeriodFactory implements Factory<PayPeriod> {
  private final PayPeriodModule module;

  private final Provider<PayByCardActivity> activityProvider;

  public PayPeriodFactory(PayPeriodModule module, Provider<PayByCardActivity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public PayPeriod get() {
    return providePayPeriod(module, activityProvider.get());
  }

  public static PayPeriod providePayPeriod(PayPeriodModule payPeriodModule, PayByCardActivity payByCardActivity) {
    // The PayPeriod is read for PayByCardActivity. A null period throws NullPointerException
    // instead of being injected.
    return Preconditions.checkNotNull(payPeriodModule.providePayPeriod(payByCardActivity), "Cannot return null from a non-@Nullable @Provides method");
  }
}
