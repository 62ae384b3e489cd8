/*
 * Writes the given EmailListAdapter into the add-emails activity's adapter field.
 */
package com.bribevan.features.settings.black_white_lists.add_emails;

public final class AddEmailsActivityMembersInjector {
  public static void injectAdapter(AddEmailsActivity instance, EmailListAdapter adapter) {
    instance.adapter = adapter;
  }
}
