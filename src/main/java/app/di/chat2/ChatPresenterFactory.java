package app.di.chat2;

import app.chat.dialogs.ChatDialogsFragment;
import app.chat.dialogs.DialogsAdapter;
import app.common.Session;

import e.a.c_2;
import e.a.f_2;

public final class ChatPresenterFactory implements c_2<DialogsAdapter> {
  /**
   * Passes the session and fragment to the module's provideChatPresenter; a null adapter is not
   * allowed here.
   */
  public static DialogsAdapter provideChatPresenter(ChatListModule instance, Session session,
      ChatDialogsFragment fragment) {
    return f_2.c(instance.provideChatPresenter(session, fragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
