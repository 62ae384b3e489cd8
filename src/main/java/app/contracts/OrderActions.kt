/*
 * A Refreshable that also handles a primary and a secondary action.
 */
package app.contracts

interface OrderActions : Refreshable {
    fun onPrimaryAction()
    fun onSecondaryAction()
}
