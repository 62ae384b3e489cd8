/*
 * Reads the ArrayList of ParticipantResponse for a MembersListFragment from ParticipantsModule,
 * and rejects only a null list.
 */
package app.di.settings;

import app.settings.members.MembersListFragment;

import com.bribevan.data.network.models.responses.authorization.ParticipantResponse;

import java.util.ArrayList;

import dagger.internal.Preconditions;

public final class ParticipantListFactory {
  /**
   * An empty list passes the check and is returned, and the list returned is the same one the
   * module gave.
   */
  public static ArrayList<ParticipantResponse> provideParticipants(ParticipantsModule participantsModule, MembersListFragment membersListFragment) {
    return Preconditions.checkNotNull(participantsModule.provideParticipants(membersListFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
