/*
 * Returns the BankAccountAdapter that AccountsModule builds from a BankAccountFragment and the
 * Session, and fails fast on null.
 */
package app.di.settings;

import app.common.Session;

import com.bribevan.features.settings.accounts.BankAccountAdapter;
import com.bribevan.features.settings.accounts.BankAccountFragment;

import dagger.internal.Preconditions;

public final class AccountsFactory {
  /**
   * The fragment and session reach the module in the same order they arrive.
   */
  public static BankAccountAdapter provideAccountsPresenter(AccountsModule accountsModule, BankAccountFragment bankAccountFragment, Session session) {
    return Preconditions.checkNotNull(accountsModule.provideAccountsPresenter(bankAccountFragment, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
