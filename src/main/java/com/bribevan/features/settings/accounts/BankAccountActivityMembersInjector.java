package com.bribevan.features.settings.accounts;

import com.bribevan.data.network.models.responses.authorization.BankAccountResponse;
import com.bribevan.features.settings.accounts.BankAccountViewModel.BankAccountViewModelFactory;

public final class BankAccountActivityMembersInjector {
  /**
   * Takes the nested BankAccountViewModelFactory type rather than the ViewModelProvider.Factory used by other
   * screens.
   */
  public static void injectRepository(BankAccountActivity instance,
      BankAccountViewModelFactory repository) {
    instance.viewModelFactory = repository;
  }

  /**
   * Uses the setter, so its logic runs during injection.
   */
  public static void injectResponse(BankAccountActivity instance, BankAccountResponse response) {
    instance.setExistingAccount(response);
  }
}
