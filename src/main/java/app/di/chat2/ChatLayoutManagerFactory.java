package app.di.chat2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import e.a.c_2;
import e.a.f_2;

public final class ChatLayoutManagerFactory implements c_2<LinearLayoutManager> {
  /**
   * Builds a layout manager for the messages screen from the context; null is not allowed here.
   */
  public static LinearLayoutManager provideChatLayoutManager(ChatMessagesModule instance,
      Context context) {
    return f_2.c(instance.provideLinearLayoutManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
