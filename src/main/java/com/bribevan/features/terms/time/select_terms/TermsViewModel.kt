/*
 * Supplies a time-term picker with a LiveData list of terms from shipmentDao and keeps its search
 * text and index-keyed selection states here, so both outlast activity recreation.
 */
package com.bribevan.features.terms.time.select_terms

import android.app.Application
import android.util.SparseArray

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.TimeTerm

import app.cargo.freight.TimeTermModel

class TermsViewModel(
    application: Application, appDatabase: AppDatabase
) : AndroidViewModel(application) {

    val terms: LiveData<List<TimeTerm>> = appDatabase.shipmentDao.observeAll()

    var searchQuery: String? = null
    var selectionStates: SparseArray<TimeTermModel> = SparseArray()
}
