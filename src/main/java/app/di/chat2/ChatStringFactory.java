package app.di.chat2;

import app.common.Session;

import dagger.internal.Preconditions;

public final class ChatStringFactory {
  /**
   * Derives the chat string from the session; null is not allowed here.
   */
  public static String provideChatString(ChatMessagesModule instance, Session session) {
    return Preconditions.checkNotNull(instance.provideCurrentUserId(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
