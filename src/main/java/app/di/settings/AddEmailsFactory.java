/*
 * Gets an EmailListAdapter from AddEmailsModule using an Android Context and returns it, throwing
 * if it is null.
 */
package app.di.settings;

import android.content.Context;

import com.bribevan.features.settings.black_white_lists.add_emails.EmailListAdapter;

import dagger.internal.Preconditions;

public final class AddEmailsFactory {
  /**
   * Only a Context is needed here, not a particular screen type.
   */
  public static EmailListAdapter provideAddEmailsPresenter(AddEmailsModule addEmailsModule, Context context) {
    return Preconditions.checkNotNull(addEmailsModule.provideAddEmailsPresenter(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
