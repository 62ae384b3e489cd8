/*
 * Exposes, as LiveData, the stored VoyageTerm rows whose ids TermsDiffFormatter collects from the
 * original and changed term lists. It also keeps both lists for the fragment's adapter binding.
 * The nested factory passes the database and lists into the constructor.
 */
package com.bribevan.features.voyage_offer.request.select_terms

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.base.BaseViewModel
import app.util.TermsDiffFormatter
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.db.entities.VoyageTerm
import com.bribevan.data.network.models.cargo_request.StandardTerm

class StandardTermsViewModel(
	application: Application,
	appDatabase: AppDatabase,
	val originalTerms: List<StandardTerm>,
	val changedTerms: List<StandardTerm>,
) : BaseViewModel(application) {

	class ViewModelFactory(
		private val application: Application,
		private val appDatabase: AppDatabase,
		private val originalTerms: List<StandardTerm>,
		private val changedTerms: List<StandardTerm>,
	) : ViewModelProvider.AndroidViewModelFactory(application) {
		/**
		 * modelClass is ignored, so this factory always builds a StandardTermsViewModel.
		 */
		@Suppress("UNCHECKED_CAST")
		override fun <T : ViewModel> create(modelClass: Class<T>): T {
			return StandardTermsViewModel(application, appDatabase, originalTerms, changedTerms) as T
		}
	}

	val liveTerms: LiveData<List<VoyageTerm>>

	/**
	 * The query is set up once, at construction. The id set is fixed for the view model's
	 * lifetime.
	 */
	init {
		val indexes = TermsDiffFormatter.collectTermIndexes(originalTerms, changedTerms)
		liveTerms = appDatabase.vesselDao.observeByIds(indexes)
	}
}
