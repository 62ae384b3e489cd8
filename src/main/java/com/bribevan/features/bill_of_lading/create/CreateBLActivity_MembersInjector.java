/*
 * Static setters that store a contract id string, a DispatchingAndroidInjector, a Session and a
 * ViewModelProvider.Factory into a CreateBLActivity. Each writes one field, so call order does not
 * matter.
 */
package com.bribevan.features.bill_of_lading.create;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;

import dagger.android.DispatchingAndroidInjector;

public final class CreateBLActivity_MembersInjector {
  public static void injectContractId(CreateBLActivity instance, String contractId) {
    instance.contractId = contractId;
  }

  public static void injectAndroidInjector(CreateBLActivity instance,
      DispatchingAndroidInjector<Object> androidInjector) {
    // Stored in fragmentInjector, the same field name AddCargoRequestActivity uses.
    instance.fragmentInjector = androidInjector;
  }

  public static void injectSession(CreateBLActivity instance, Session session) {
    instance.session = session;
  }

  public static void injectViewModelFactory(CreateBLActivity instance,
      ViewModelProvider.Factory modelFactory) {
    instance.viewModelFactory = modelFactory;
  }
}
