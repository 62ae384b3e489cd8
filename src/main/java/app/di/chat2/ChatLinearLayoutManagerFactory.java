package app.di.chat2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import e.a.c_2;
import e.a.f_2;

public final class ChatLinearLayoutManagerFactory implements c_2<LinearLayoutManager> {
  /**
   * Builds the layout manager from the given context via the module; null is not allowed here.
   */
  public static LinearLayoutManager provideChatLinearLayoutManager(ChatListModule instance,
      Context context) {
    return f_2.c(instance.provideLinearLayoutManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
