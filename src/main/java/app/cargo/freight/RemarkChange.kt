/*
 * Lists the per-remark differences between a current and a changed list of bill of lading remarks,
 * matching entries by id. Each RemarkChange keeps the old and new value; a null on one side marks
 * the remark as added or removed.
 */
package app.cargo.freight

import android.text.TextUtils
import com.bribevan.data.network.models.responses.bids.BillOfLadingRemark
import java.util.LinkedList

class RemarkChange private constructor(private val id: String?, private val oldValue: String?, private val newValue: String?) {
    fun getNewValue(): String? {
        return newValue
    }

    fun getOldValue(): String? {
        return oldValue
    }

    fun isAdded(): Boolean {
        return oldValue == null && newValue != null
    }

    fun isRemoved(): Boolean {
        return oldValue != null && newValue == null
    }

    companion object {
        fun diff(current: List<BillOfLadingRemark>?, changed: List<BillOfLadingRemark>?): ArrayList<RemarkChange?> {
            val changes = ArrayList<RemarkChange?>()
            // When both lists are null or empty, the result is an empty list.
            if ((current != null && !current.isEmpty()) || (changed != null && !changed.isEmpty())) {
                val pending = LinkedList<BillOfLadingRemark>()
                if (changed != null && !changed.isEmpty()) pending.addAll(changed)
                // Each current remark is either paired with the first changed remark that has the
                // same id, which is then taken out of pending, or recorded as removed. Example:
                // current [a:1, b:2] and changed [a:3, c:4] give a 1→3, b removed and c added.
                if (current != null && !current.isEmpty()) for (billOfLadingRemark in current) {
                    val id = billOfLadingRemark.component1()
                    val value = billOfLadingRemark.component2()
                    val newRemark: BillOfLadingRemark? = pending.find { item -> TextUtils.equals(id, item.id) }
                    if (newRemark == null) changes.add(RemarkChange(id, value, null)) else {
                        pending.remove(newRemark)
                        val newValue = newRemark.value
                        changes.add(RemarkChange(id, value, newValue))
                    }
                }
                // Whatever is left in pending had no matching id in current, so it is appended as
                // an addition, in changed order, after all entries built from current.
                for (billOfLadingRemarkRequest in pending) {
                    val (id, value) = billOfLadingRemarkRequest
                    // No old value, because this remark is not on the current list
                    changes.add(RemarkChange(id, null, value))
                }
            }
            return changes
        }
    }
}
