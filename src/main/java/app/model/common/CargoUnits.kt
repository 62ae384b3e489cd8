/*
 * Unit labels offered for cargo length, volume and weight, held as mutable lists.
 */
package app.model.common

object CargoUnits {
    val lengthUnits = arrayListOf("m", "cm", "mm", "feet", "inch")
    val volumeUnits = arrayListOf("m3", "cbm", "cbf")
    val weightUnits = arrayListOf("mt", "kg", "lb")
}
