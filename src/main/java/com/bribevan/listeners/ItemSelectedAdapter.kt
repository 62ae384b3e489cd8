/*
 * Base selection listener that ignores nothing-selected events; subclasses implement
 * onItemSelected.
 */
package com.bribevan.listeners

import android.widget.AdapterView

abstract class ItemSelectedAdapter : AdapterView.OnItemSelectedListener {
	override fun onNothingSelected(adapterView: AdapterView<*>) {}
}
