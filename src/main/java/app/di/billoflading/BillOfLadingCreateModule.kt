/*
 * Supplies AddParticipantsFragment with the Participants parcelable kept in its arguments bundle
 * under KEY_DATA.
 */
package app.di.billoflading

import com.bribevan.features.bill_of_lading.create.AddParticipantsFragment
import com.bribevan.features.bill_of_lading.create.model.Participants
import dagger.Module
import dagger.Provides

@Module
class BillOfLadingCreateModule {

    @Provides
    fun provideParticipants(fragment: AddParticipantsFragment): Participants {
        // The safe call means that a missing arguments bundle and a missing entry both end in the
        // RuntimeException.
        return fragment.arguments?.getParcelable<Participants>("KEY_DATA")
            ?: throw RuntimeException("Need use newInstance!")
    }
}
