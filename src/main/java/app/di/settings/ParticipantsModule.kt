/*
 * Reads the company id and the participant list from MembersListFragment's arguments and builds
 * the members adapter. provideParticipants supplies the ArrayList that
 * provideParticipantsPresenter consumes.
 */
package app.di.settings

import app.common.Session
import app.settings.members.MembersAdapter
import app.settings.members.MembersListFragment
import com.bribevan.data.network.models.responses.authorization.ParticipantResponse
import dagger.Module
import dagger.Provides

@Module
class ParticipantsModule {

	/**
	 * If the arguments or the key are missing, this throws, so the fragment must be created with
	 * its arguments already set.
	 */
	@Provides
	fun provideCompanyId(fragment: MembersListFragment): String =
		fragment.arguments?.getString("KEY_COMPANY_ID") ?: throw RuntimeException("Need use newInstance!")

	@Provides
	fun provideParticipantsPresenter(
		fragment: MembersListFragment,
		participants: ArrayList<ParticipantResponse>,
		session: Session
	): MembersAdapter {
		// The third argument is true when the session user does not own the company.
		return MembersAdapter(participants, fragment, !session.isCompanyOwner)
	}

	@Provides
	fun provideParticipants(fragment: MembersListFragment) =
		fragment.arguments?.getParcelableArrayList<ParticipantResponse>("KEY_PARTICIPANTS")
			?: throw RuntimeException("Need use newInstance!")
}
