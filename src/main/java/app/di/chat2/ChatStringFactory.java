package app.di.chat2;

import app.common.Session;

import dagger.internal.Preconditions;

public final class ChatStringFactory {
  /**
   * Reads the current user id from the session; null is not allowed here.
   */
  public static String provideCurrentUserId(ChatMessagesModule instance, Session session) {
    return Preconditions.checkNotNull(instance.provideCurrentUserId(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
