/*
 * Lists CargoType rows from contactDao: a null or empty query returns every row, and other text
 * goes to findByRoomId, such as "ab%" from search.
 */
package com.bribevan.features.select_screens.from_db.view_models

import android.app.Application
import android.text.TextUtils
import com.bribevan.data.db.entities.CargoType

class RefTypeFromDbViewModel(app:Application): RefDataViewModel<CargoType>(app) {
    override fun fetchRefData(data: String?): List<CargoType> {
        return if (TextUtils.isEmpty(data))
            database.contactDao.getAll()
        else
            database.contactDao.findByRoomId(data!!)
    }
}
