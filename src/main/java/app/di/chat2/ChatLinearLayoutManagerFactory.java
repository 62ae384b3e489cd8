/*
 * Supplies the LinearLayoutManager that ChatListModule, not the messages module, creates for the
 * given Context. A null manager throws a NullPointerException.
 */
package app.di.chat2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.internal.Preconditions;

public final class ChatLinearLayoutManagerFactory {
  public static LinearLayoutManager provideChatLinearLayoutManager(ChatListModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideLinearLayoutManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
