/*
 * Supplies the LinearLayoutManager that ChatMessagesModule creates for the given Context. A null
 * manager throws a NullPointerException rather than reaching its consumer.
 */
package app.di.chat2;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import dagger.internal.Preconditions;

public final class ChatLayoutManagerFactory {
  public static LinearLayoutManager provideChatLayoutManager(ChatMessagesModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideLinearLayoutManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
