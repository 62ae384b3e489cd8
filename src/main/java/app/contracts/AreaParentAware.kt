/*
 * Marks identifiable items as area parents; isAreaParent simply returns areaParent.
 */
package app.contracts

interface AreaParentAware : Identifiable {
    val areaParent: Boolean

    val isAreaParent: Boolean
        get() = areaParent
}
