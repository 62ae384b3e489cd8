package app.di.chat2;

import app.chat.dialogs.ChatDialogsFragment;
import app.chat.dialogs.DialogsAdapter;
import app.common.Session;

import dagger.internal.Preconditions;

public final class ChatPresenterFactory {
  /**
   * Passes the session and fragment to the module's provideDialogsAdapter; a null adapter is not
   * allowed here.
   */
  public static DialogsAdapter provideChatPresenter(ChatListModule instance, Session session,
      ChatDialogsFragment fragment) {
    return Preconditions.checkNotNull(instance.provideDialogsAdapter(session, fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
