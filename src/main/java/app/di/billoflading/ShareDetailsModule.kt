/*
 * Builds the factory that the activity modules pass to ViewModelProvider to create
 * ShareDetailsViewModel.
 */
package app.di.billoflading

import android.app.Application
import app.common.Session
import app.repository.BillOfLadingApi
import com.bribevan.features.bill_of_lading.ShareDetailsViewModel
import dagger.Module
import dagger.Provides

@Module
class ShareDetailsModule {

    @Provides
    fun provideShareDetailsViewModelFactory(
        application: Application,
        billOfLadingId: String,
        session: Session,
        repository: BillOfLadingApi
    ): ShareDetailsViewModel.ViewModelFactory {
        // billOfLadingId is whatever String the component binds; the activity modules above bind
        // it from the KEY_BL_ID extra.
        return ShareDetailsViewModel.ViewModelFactory.getInstance(application, billOfLadingId, session, repository)
    }
}
