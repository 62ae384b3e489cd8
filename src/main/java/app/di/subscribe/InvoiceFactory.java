/*
 * Returns the SubscriptionHistoryAdapter from PayByCardModule.providePayByCardPresenter, which
 * takes no arguments, and throws on a null result.
 */
package app.di.subscribe;

import app.subscription.info.SubscriptionHistoryAdapter;

import dagger.internal.Preconditions;

public final class InvoiceFactory {
  public static SubscriptionHistoryAdapter providePayByCardPresenter(PayByCardModule payByCardModule) {
    return Preconditions.checkNotNull(payByCardModule.providePayByCardPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
