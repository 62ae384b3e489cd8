/*
 * Lists Country2 rows from placeDao: a null or empty query returns every row, and other text goes
 * to findByCode, arriving from search as the text plus a trailing %.
 */
package com.bribevan.features.select_screens.from_db.view_models

import android.app.Application
import android.text.TextUtils
import com.bribevan.data.db.entities.Country2

class RefListFromDbViewModel(app: Application)
    : RefDataViewModel<Country2>(app) {
    override fun fetchRefData(data: String?): List<Country2> {
        return if (TextUtils.isEmpty(data))
            database.placeDao.getAll()
        else
            database.placeDao.findByCode(data!!)
    }
}
