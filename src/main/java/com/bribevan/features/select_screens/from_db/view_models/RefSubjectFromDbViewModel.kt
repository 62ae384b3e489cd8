/*
 * Lists Sector rows from portDao: a null or empty query returns every row, and other text goes to
 * findByCode, such as "ab%" from search.
 */
package com.bribevan.features.select_screens.from_db.view_models

import android.app.Application
import android.text.TextUtils
import com.bribevan.data.db.entities.Sector

class RefSubjectFromDbViewModel(app: Application)
    : RefDataViewModel<Sector>(app) {
    override fun fetchRefData(data: String?): List<Sector> {
        return if (TextUtils.isEmpty(data))
            database.portDao.getAll()
        else
            database.portDao.findByCode(data!!)
    }
}
