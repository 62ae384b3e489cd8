package app.util

/**
 * The input helpers under the name the form screens call them by; they stand in ViewUtils.
 */
typealias InputUtils = ViewUtils
