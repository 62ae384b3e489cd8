/*
 * Static setters for a bank-account activity: the view-model factory is written to a field, and an
 * existing BankAccountResponse is handed over through a setter.
 */
package com.bribevan.features.settings.accounts;

import com.bribevan.data.network.models.responses.authorization.BankAccountResponse;
import com.bribevan.features.settings.accounts.BankAccountViewModel.BankAccountViewModelFactory;

public final class BankAccountActivityMembersInjector {
  /**
   * Takes the nested BankAccountViewModelFactory type rather than the ViewModelProvider.Factory used by other
   * screens.
   */
  public static void injectViewModelFactory(BankAccountActivity instance,
      BankAccountViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectResponse(BankAccountActivity instance, BankAccountResponse response) {
    // Uses setExistingAccount instead of a field write, so the activity receives the injected
    // response through a method call.
    instance.setExistingAccount(response);
  }
}
