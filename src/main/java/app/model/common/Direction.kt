/*
 * Three-state direction: NONE, or one of IN and OUT.
 */
package app.model.common

enum class Direction {
    NONE, IN, OUT
}
