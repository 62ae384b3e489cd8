/*
 * Base text watcher with empty before and during callbacks; subclasses override only
 * afterTextChanged.
 */
package com.bribevan.listeners

import android.text.TextWatcher

abstract class TextChangeAdapter : TextWatcher {
	override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

	override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
}
