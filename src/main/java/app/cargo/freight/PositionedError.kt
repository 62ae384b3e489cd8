package app.cargo.freight

/**
 *
 * Holds the [position] of an item and it's corresponding [errorMessage]
 *
 */
data class PositionedError(
        val position: Int,
        val errorMessage: String) {

    /**
     * Uses the RecycledViewApiErrorModel label in place of the generated data-class text.
     */
    override fun toString() = "RecycledViewApiErrorModel(position=$position, error=$errorMessage)"
}
