/*
 * Base search listener that reports submit as handled; subclasses implement only
 * onQueryTextChange.
 */
package com.bribevan.listeners

import androidx.appcompat.widget.SearchView

/**
 * @see [androidx.appcompat.widget.SearchView.OnQueryTextListener]
 */
abstract class QuerySubmitAdapter : SearchView.OnQueryTextListener {
	override fun onQueryTextSubmit(query: String?): Boolean {
		return true
	}
}
