package app.di.subscribe;

import app.subscription.info.SubscriptionHistoryAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class InvoiceFactory implements Factory<SubscriptionHistoryAdapter> {
  private final PayByCardModule module;

  public InvoiceFactory(PayByCardModule module) {
    this.module = module;
  }

  @Override
  public SubscriptionHistoryAdapter get() {
    return providePayByCardPresenter(module);
  }

  public static SubscriptionHistoryAdapter providePayByCardPresenter(PayByCardModule payByCardModule) {
    // This takes no argument beyond the module. A null SubscriptionHistoryAdapter throws
    // NullPointerException.
    return Preconditions.checkNotNull(payByCardModule.providePayByCardPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
