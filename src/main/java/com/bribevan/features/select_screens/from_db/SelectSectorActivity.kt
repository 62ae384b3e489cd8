/*
 * Lets the user pick a Sector from a searchable list backed by RefSubjectFromDbViewModel, with one
 * fixed transport sector placed first, and parseResult reads the choice back.
 */
package com.bribevan.features.select_screens.from_db

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import app.contracts.FilterableListSource
import com.bribevan.data.db.entities.Sector
import com.bribevan.features.select_screens.from_db.view_models.RefSubjectFromDbViewModel

class SelectSectorActivity : BaseSelectActivity<Sector>() {

    override fun createViewModel(): FilterableListSource<Sector> =
        ViewModelProvider(this)[RefSubjectFromDbViewModel::class.java]

    // Moves the sea and river transport sector to the top of the list.
    override fun sortResults(list: List<Sector>?): List<Sector>? {
        if (list.isNullOrEmpty()) return super.sortResults(list)

        // The item is matched by a fixed id or by its display name, and only the first match is
        // moved.
        val seaItem = list.firstOrNull {
            it.id == "56085c40d5497167554c6388" ||
                    it.name == "Transport (Sea and River)"
        } ?: return super.sortResults(list)

        // Copying into an ArrayList leaves the observed list untouched. For example, [A, Sea, B]
        // becomes [Sea, A, B], and a list with no match is returned as it is.
        val sorted = ArrayList(list)
        sorted.remove(seaItem)
        sorted.add(0, seaItem)
        return sorted
    }

    companion object {

        fun parseResult(data: Intent?): Sector? =
            data?.getParcelableExtra("KEY_RESULT")
    }
}
