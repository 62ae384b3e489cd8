/*
 * Reads the bill of lading id and role id that BillOfLadingInviteParticipantActivity needs from
 * its intent.
 */
package app.di.billoflading

import com.bribevan.features.bill_of_lading.invites.BillOfLadingInviteParticipantActivity
import dagger.Module
import dagger.Provides

@Module
class BillOfLadingInviteModule {

    @Provides
    fun provideBillOfLadingId(activity: BillOfLadingInviteParticipantActivity): String {
        return activity.intent.getStringExtra("KEY_BL_ID")
            ?: throw RuntimeException("billOfLadingId is empty!")
    }

    @Provides
    fun provideRoleId(activity: BillOfLadingInviteParticipantActivity): String {
        // The role id is stored under KEY_ROLE, not KEY_ROLE_ID; a launch intent without it makes
        // injection throw.
        return activity.intent.getStringExtra("KEY_ROLE")
            ?: throw RuntimeException("RoleId is empty!")
    }
}
