/*
 * Declares a dagger.android injector for ChatMessagesActivity, with a nested Factory type that
 * creates it.
 */
package app.di;

import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity;

import dagger.android.AndroidInjector;

public interface ChatMessagesActivityInjector extends AndroidInjector<ChatMessagesActivity> {
  interface Factory extends AndroidInjector.Factory<ChatMessagesActivity> {
  }
}
