/*
 * Lists the fuel type constants, with NONE as its own value.
 */
package app.ui.color

enum class FuelType {
    NONE,
    IFO_180,
    IFO_380,
    LS_IFO_180,
    LS_IFO_380,
    MDO,
    MGO,
    LS_MDO,
    LS_MGO
}
