/*
 * Gets the company id string from BankAccountModule using the Session, and throws
 * NullPointerException if it is null.
 */
package app.di.settings;

import app.common.Session;

import dagger.internal.Preconditions;

public final class SettingsStringFactory {
  public static String provideCompanyId(BankAccountModule bankAccountModule, Session session) {
    return Preconditions.checkNotNull(bankAccountModule.provideCompanyId(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
