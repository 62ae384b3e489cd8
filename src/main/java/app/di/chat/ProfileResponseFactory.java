package app.di.chat;

import com.bribevan.data.network.models.responses.authorization.ProfileResponse;

import app.common.Session;

import e.a.c_2;
import e.a.f_2;

public final class ProfileResponseFactory implements c_2<ProfileResponse> {
  /**
   * The profile comes from the session and must never be null, even when no user data is present.
   */
  public static ProfileResponse provideProfile(ChatModule m, Session session) {
    return f_2.c(m.provideProfile(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
