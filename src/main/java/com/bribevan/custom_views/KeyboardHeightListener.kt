package com.bribevan.custom_views

/**
 * Told the keyboard's height in pixels (0 when it is hidden) and the screen orientation.
 */
interface KeyboardHeightListener {
    fun onKeyboardHeightChanged(height: Int, orientation: Int)
}
