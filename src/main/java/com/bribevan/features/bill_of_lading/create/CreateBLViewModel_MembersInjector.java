/*
 * The setters target an AddParticipantsFragment, not a view model: they store a Participants
 * object and a ViewModelProvider.Factory in its fields.
 */
package com.bribevan.features.bill_of_lading.create;

import androidx.lifecycle.ViewModelProvider;

import com.bribevan.features.bill_of_lading.create.model.Participants;

public final class CreateBLViewModel_MembersInjector {
  public static void injectParticipants(AddParticipantsFragment instance,
      Participants participants) {
    instance.participants = participants;
  }

  public static void injectViewModelFactory(AddParticipantsFragment instance,
      ViewModelProvider.Factory modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
