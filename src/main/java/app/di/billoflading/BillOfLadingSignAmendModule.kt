/*
 * Supplies BLSignAmendActivity with the bill of lading id from its intent and a
 * ShareDetailsViewModel held in that activity's store.
 */
package app.di.billoflading

import androidx.lifecycle.ViewModelProvider
import com.bribevan.features.bill_of_lading.ShareDetailsViewModel
import com.bribevan.features.bill_of_lading.sign_amend.my_signs_list.BLSignAmendActivity
import dagger.Module
import dagger.Provides

@Module
class BillOfLadingSignAmendModule {

    @Provides
    fun provideBillOfLadingId(activity: BLSignAmendActivity): String {
        return activity.intent.getStringExtra("KEY_BL_ID")
            ?: throw RuntimeException("billOfLadingId is empty!")
    }

    @Provides
    fun provideShareDetailsViewModel(activity: BLSignAmendActivity, factory: ShareDetailsViewModel.ViewModelFactory): ShareDetailsViewModel {
        // The same activity and factory always yield one shared ViewModel instance for as long as
        // the activity's store lives.
        return ViewModelProvider(activity, factory).get(ShareDetailsViewModel::class.java)
    }
}
