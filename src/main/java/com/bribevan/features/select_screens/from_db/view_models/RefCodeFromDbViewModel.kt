/*
 * Lists Organization rows from productDao: a null or empty query returns every row, and any other
 * text goes to findByKey, such as "ab%" when search receives "ab".
 */
package com.bribevan.features.select_screens.from_db.view_models

import android.app.Application
import android.text.TextUtils
import com.bribevan.data.db.entities.Organization

class RefCodeFromDbViewModel(app:Application): RefDataViewModel<Organization>(app) {
    override fun fetchRefData(data: String?): List<Organization> {
        return if (TextUtils.isEmpty(data))
            database.productDao.getAll()
        else
            database.productDao.findByKey(data!!)
    }
}
