/*
 * Lets callers ask whether an item is currently selected.
 */
package app.contracts

interface Selectable {
    fun isSelected(): Boolean
}
