/*
 * Pairs a reset call with an onRefreshed notification.
 */
package app.contracts

interface Refreshable {
    fun reset()
    fun onRefreshed()
}
