/*
 * Static setters that place ready-made dependencies into an existing NeedSubscribeActivity: an
 * AttachmentManager, an EmailListAdapter, a Session, SharedPreferences and a
 * ViewModelProvider.Factory. Each method makes one plain field assignment with no check. The
 * methods share no state and can run in any order. Until the matching setter has run on an
 * instance, that field keeps Java's default of null.
 */
package com.bribevan.features.subscribe.need_subscribe;

import android.content.SharedPreferences;

import androidx.lifecycle.ViewModelProvider;

import app.common.Session;
import app.util.AttachmentManager;

public final class NeedSubscribeActivityMembersInjector {
  public static void injectFileProviderHelper(
      NeedSubscribeActivity instance, AttachmentManager fileProviderHelper) {
    // The field is named fileProviderHelper but holds an AttachmentManager; the assignment does no
    // conversion.
    instance.fileProviderHelper = fileProviderHelper;
  }

  public static void injectInvoiceEmailsAdapter(NeedSubscribeActivity instance,
      EmailListAdapter invoiceEmailsAdapter) {
    instance.invoiceEmailsAdapter = invoiceEmailsAdapter;
  }

  /**
   * Sets the session field, and a null argument is stored without a check.
   */
  public static void injectSession(
      NeedSubscribeActivity instance, Session session) {
    instance.session = session;
  }

  public static void injectPreferences(NeedSubscribeActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  public static void injectViewModelFactory(
      NeedSubscribeActivity instance, ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
