/*
 * isEnabled reads a private constant, so it always returns false.
 */
package app.model.common

object FeatureFlags {
    val isEnabled: Boolean
        get() = enabled

    private val enabled = false
}
