package app.di.chat2;

import com.bribevan.features.chat.screen_of_dialog.ChatDialogPresenter;
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity;

import e.a.c_2;
import e.a.f_2;

public final class ChatDialogFactory implements c_2<ChatDialogPresenter> {
  /**
   * The chat string is handed in alongside the activity, so it must be resolved first; null is not
   * allowed here.
   */
  public static ChatDialogPresenter provideChatDialog(ChatMessagesModule instance,
      ChatMessagesActivity activity, String chatString) {
    return f_2.c(instance.provideChatMessagesAdapter(activity, chatString), "Cannot return null from a non-@Nullable @Provides method");
  }
}
