package app.cargo.freight

import android.os.Parcelable
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm
import kotlinx.parcelize.Parcelize

/**
 *
 * Holds a pair of [voyageTerm] and the [term] previously selected and [changedTerm] currently changed to
 *  * [term] may be null
 *  * [changedTerm] will never be null
 *
 * Will also keep the original voyage term index.
 *
 */
@Parcelize
class VoyageTermHolder(
        var index: Int,
        var flagged: Boolean,
        val voyageTerm: VoyageTerm,
        val term: StandardTerm?,
        val changedTerm: StandardTerm) : Parcelable {
    /**
     * Takes the index from the voyage term and starts unflagged. Since index is a var, it may
     * later differ from voyageTerm.index.
     */
    constructor(voyageTerm: VoyageTerm, term: StandardTerm?, changedTerm: StandardTerm)
            : this(voyageTerm.index, false, voyageTerm, term, changedTerm)
}
