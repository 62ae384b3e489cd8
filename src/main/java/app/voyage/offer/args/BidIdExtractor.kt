/*
 * Reads the bid id from the activity intent's KEY_BID_ID extra and throws RuntimeException when
 * that extra is absent.
 */
package app.voyage.offer.args

import com.bribevan.features.voyage_offer.offer_viewer.VoyageOfferViewerActivity

class BidIdExtractor {

    fun getBidId(activity: VoyageOfferViewerActivity): String {
        val bidId = activity.intent.getStringExtra("KEY_BID_ID")
        if (bidId == null) throw RuntimeException("This activity requires KEY_BID_ID!")
        return bidId
    }
}
