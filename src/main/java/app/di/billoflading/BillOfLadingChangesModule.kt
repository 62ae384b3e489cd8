/*
 * Reads the change list and reference number that BLChangesListActivity was launched with from its
 * intent, so both can be injected.
 */
package app.di.billoflading

import com.bribevan.data.network.models.bill_of_lading.ChangeField
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLChangesListActivity
import dagger.Module
import dagger.Provides

@Module
class BillOfLadingChangesModule {

    @Provides
    fun provideChangeFields(activity: BLChangesListActivity): ArrayList<ChangeField> {
        // The list and the reference number are both required: if either extra is absent, its
        // provider throws a RuntimeException during injection.
        return activity.intent.getParcelableArrayListExtra("KEY_DATA")
            ?: throw RuntimeException("ChangeFields is empty!")
    }

    @Provides
    fun provideRefNo(activity: BLChangesListActivity): String {
        return activity.intent.getStringExtra("KEY_REF_NO")
            ?: throw RuntimeException("REF_NO is empty!")
    }
}
