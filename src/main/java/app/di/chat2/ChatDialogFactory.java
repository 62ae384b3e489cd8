/*
 * Supplies a ChatMessagesAdapter that the module builds from the activity and a chat string the
 * caller supplies. A null adapter throws a NullPointerException instead of being injected.
 */
package app.di.chat2;

import com.bribevan.features.chat.screen_of_dialog.ChatMessagesActivity;
import com.bribevan.features.chat.screen_of_dialog.ChatMessagesAdapter;

import dagger.internal.Preconditions;

public final class ChatDialogFactory {
  public static ChatMessagesAdapter provideChatDialog(ChatMessagesModule instance,
      ChatMessagesActivity activity, String chatString) {
    return Preconditions.checkNotNull(instance.provideChatMessagesAdapter(activity, chatString), "Cannot return null from a non-@Nullable @Provides method");
  }
}
