/*
 * Builds a MembersAdapter from ParticipantsModule using the fragment, a participant list and the
 * Session, and returns it when it is not null.
 */
package app.di.settings;

import app.common.Session;
import app.settings.members.MembersAdapter;
import app.settings.members.MembersListFragment;

import com.bribevan.data.network.models.responses.authorization.ParticipantResponse;

import java.util.ArrayList;

import dagger.internal.Preconditions;

public final class ParticipantsFactory {
  /**
   * Only the returned adapter is checked for null here; the list and the session are forwarded as
   * given.
   */
  public static MembersAdapter provideParticipantsPresenter(ParticipantsModule participantsModule, MembersListFragment membersListFragment, ArrayList<ParticipantResponse> arrayList, Session session) {
    return Preconditions.checkNotNull(participantsModule.provideParticipantsPresenter(membersListFragment, arrayList, session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
