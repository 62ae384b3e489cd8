/*
 * Supplies the ProfileResponse that ChatModule.provideProfile derives from the given Session.
 */
package app.di.chat;

import com.bribevan.data.network.models.responses.authorization.ProfileResponse;

import app.common.Session;

import dagger.internal.Preconditions;

public final class ProfileResponseFactory {
  public static ProfileResponse provideProfile(ChatModule m, Session session) {
    // If the module returns null, checkNotNull throws a NullPointerException rather than returning
    // null.
    return Preconditions.checkNotNull(m.provideProfile(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
