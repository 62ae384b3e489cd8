/*
 * Provides the bill of lading id from the details activity's intent and a ShareDetailsViewModel
 * tied to that activity.
 */
package app.di.billoflading

import androidx.lifecycle.ViewModelProvider
import com.bribevan.features.bill_of_lading.ShareDetailsViewModel
import com.bribevan.features.bill_of_lading.details.BillOfLadingDetailsActivity
import dagger.Module
import dagger.Provides

@Module
class BillOfLadingDetailsModule {

    @Provides
    fun provideBillOfLadingId(activity: BillOfLadingDetailsActivity): String {
        return activity.intent.getStringExtra("KEY_BL_ID")
            ?: throw RuntimeException("billOfLadingId is empty!")
    }

    @Provides
    fun provideShareDetailsViewModel(activity: BillOfLadingDetailsActivity, factory: ShareDetailsViewModel.ViewModelFactory): ShareDetailsViewModel {
        // The provider is keyed to the activity, so repeated injections and configuration changes
        // get the same stored ViewModel; the factory only runs when none is stored yet.
        return ViewModelProvider(activity, factory).get(ShareDetailsViewModel::class.java)
    }
}
