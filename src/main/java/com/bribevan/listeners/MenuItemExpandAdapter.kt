/*
 * Base listener that always allows expansion; subclasses implement only collapse handling.
 */
package com.bribevan.listeners

import android.view.MenuItem

abstract class MenuItemExpandAdapter : MenuItem.OnActionExpandListener {
	override fun onMenuItemActionExpand(menuItem: MenuItem): Boolean {
		return true
	}
}
