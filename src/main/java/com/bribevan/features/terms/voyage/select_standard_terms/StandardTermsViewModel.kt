/*
 * Backs the voyage-term picker with a LiveData list of terms from vesselDao and keeps the search
 * text and index-keyed selection models, so both survive activity recreation while the view model
 * lives.
 */
package com.bribevan.features.terms.voyage.select_standard_terms

import android.app.Application
import android.util.SparseArray

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.VoyageTerm

import app.cargo.freight.VoyageTermModel

class StandardTermsViewModel(
    application: Application, appDatabase: AppDatabase
) : AndroidViewModel(application) {

    val terms: LiveData<List<VoyageTerm>> = appDatabase.vesselDao.observeAll()

    var searchQuery: String? = null
    var selectionStates: SparseArray<VoyageTermModel> = SparseArray()
}
