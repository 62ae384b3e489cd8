/*
 * Gives BLFieldViewerActivity the bill of lading id and field type from its intent, plus a
 * ShareDetailsViewModel. A missing extra stops injection with a RuntimeException.
 */
package app.di.billoflading

import androidx.lifecycle.ViewModelProvider
import com.bribevan.features.bill_of_lading.ShareDetailsViewModel
import com.bribevan.features.bill_of_lading.sign_amend.viewers.BLFieldViewerActivity
import dagger.Module
import dagger.Provides

@Module
class BillOfLadingFieldViewerModule {

    @Provides
    fun provideBillOfLadingId(activity: BLFieldViewerActivity): String {
        return activity.intent.getStringExtra("KEY_BL_ID")
            ?: throw RuntimeException("billOfLadingId is empty!")
    }

    @Provides
    fun provideFieldType(activity: BLFieldViewerActivity): String {
        return activity.intent.getStringExtra("KEY_FIELD_TYPE")
            ?: throw RuntimeException("fieldType is empty!")
    }

    @Provides
    fun provideShareDetailsViewModel(activity: BLFieldViewerActivity, factory: ShareDetailsViewModel.ViewModelFactory): ShareDetailsViewModel {
        // The ViewModel is scoped to this viewer activity's own store, so it is not the instance
        // held by the details activity, even though both use the same factory type.
        return ViewModelProvider(activity, factory).get(ShareDetailsViewModel::class.java)
    }
}
