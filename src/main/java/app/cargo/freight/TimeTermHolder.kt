/*
 * Parcelable wrapper pairing a TimeTerm with its previous term, which may be null, and the changed
 * term; the secondary constructor copies the TimeTerm's index and starts unflagged.
 */
package app.cargo.freight

import android.os.Parcelable
import com.bribevan.data.db.entities.TimeTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import kotlinx.parcelize.Parcelize

@Parcelize
class TimeTermHolder(
        var index: Int,
        var flagged: Boolean,
        val timeTerm: TimeTerm,
        val term: StandardTerm?,
        val changedTerm: StandardTerm) : Parcelable {
    constructor(timeTerm: TimeTerm, term: StandardTerm?, changedTerm: StandardTerm)
            : this(timeTerm.index, false, timeTerm, term, changedTerm)
}
