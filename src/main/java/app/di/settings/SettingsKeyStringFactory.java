/*
 * Reads the company id string for a MembersListFragment from ParticipantsModule and refuses a null
 * value.
 */
package app.di.settings;

import app.settings.members.MembersListFragment;

import dagger.internal.Preconditions;

public final class SettingsKeyStringFactory {
  /**
   * This uses the same ParticipantsModule as the participant list and adapter factories.
   */
  public static String provideCompanyId(ParticipantsModule participantsModule, MembersListFragment membersListFragment) {
    return Preconditions.checkNotNull(participantsModule.provideCompanyId(membersListFragment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
