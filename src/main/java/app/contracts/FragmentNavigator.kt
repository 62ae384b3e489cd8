/*
 * Navigation operations for fragments; in replaceFragment, shouldAddToBackStack is nullable and
 * defaults to false.
 */
package app.contracts

import androidx.fragment.app.Fragment

interface FragmentNavigator {
    fun replaceFragment(fragment: Fragment?, shouldAddToBackStack: Boolean? = false)
    fun selectTab(id: Int)
    fun close()
    fun openPrevious()
    fun clearBackStack()
    fun dismiss()
    fun showErrorDialog()
    fun onRefresh()
    fun hideKeyboard()
    fun showHome()
}
