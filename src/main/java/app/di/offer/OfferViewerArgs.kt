/*
 * Supplies TimeCharterOfferViewerActivity with its view model and the bid id string it was started
 * with.
 */
package app.di.offer

import androidx.lifecycle.ViewModelProvider
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerActivity
import com.bribevan.features.time_charters.offer_viewer.TimeCharterOfferViewerViewModel

class OfferViewerArgs {

    fun provideViewModel(
        activity: TimeCharterOfferViewerActivity,
        factory: TimeCharterOfferViewerViewModel.ViewModelFactory
    ): TimeCharterOfferViewerViewModel {
        return ViewModelProvider(activity, factory).get(TimeCharterOfferViewerViewModel::class.java)
    }

    fun getBidId(activity: TimeCharterOfferViewerActivity): String {
        // Only a null result, meaning the extra is missing, is rejected; any string value,
        // whatever its content, is returned unchanged.
        val bidId = activity.getIntent().getStringExtra("KEY_BID_ID")
        when (bidId) {
            null -> throw RuntimeException("This activity requires KEY_BID_ID!")
            else -> return bidId
        }
    }
}
