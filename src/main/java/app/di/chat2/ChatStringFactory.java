package app.di.chat2;

import app.common.Session;

import e.a.c_2;
import e.a.f_2;

public final class ChatStringFactory implements c_2<String> {
  /**
   * Derives the chat string from the session; null is not allowed here.
   */
  public static String provideChatString(ChatMessagesModule instance, Session session) {
    return f_2.c(instance.provideChatString(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
