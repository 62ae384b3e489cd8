/*
 * Lists PhoneCode rows from tripDao by combining the typed text with a filter held in the
 * companion object. That filter is shared by every instance and is read on each fetch, including
 * the initial load started at construction.
 */
package com.bribevan.features.select_screens.from_db.view_models

import android.app.Application
import android.text.TextUtils
import com.bribevan.data.db.entities.PhoneCode

class RefFilterFromDbViewModel(app:Application): RefDataViewModel<PhoneCode>(app) {
    companion object {
        // shared filter applied to every query of this view model
        private var filterText:String?=null

        fun setFilterText (data:String?) {
            filterText=data
        }
    }

    override fun fetchRefData(data: String?): List<PhoneCode> {
        // Picks one of four queries by which of the text and the filter are empty. Search hands
        // over "ab%", and the added leading % makes it "%ab%".
        return if (TextUtils.isEmpty(data) && TextUtils.isEmpty(filterText))
            database.tripDao.getAll()
        else
            if (TextUtils.isEmpty(data))
                database.tripDao.findByOwner(filterText!!)
            else
                if (TextUtils.isEmpty(filterText))
                   database.tripDao.findByCode("%$data")
                else
                    database.tripDao.findByRange(filterText!!,"%$data")
    }
}
