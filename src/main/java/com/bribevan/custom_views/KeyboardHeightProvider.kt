package com.bribevan.custom_views

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * Measures the soft keyboard: an invisible popup as tall as the window resizes with the keyboard,
 * and the part of the screen it no longer covers is the keyboard's height.
 */
class KeyboardHeightProvider(private val activity: Activity) : PopupWindow(activity) {

    private val popupView = View(activity)
    private var listener: KeyboardHeightListener? = null

    init {
        contentView = popupView
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        inputMethodMode = INPUT_METHOD_NEEDED
        width = 0
        height = ViewGroup.LayoutParams.MATCH_PARENT
        setBackgroundDrawable(ColorDrawable(0))
        popupView.viewTreeObserver.addOnGlobalLayoutListener { onLayoutChanged() }
    }

    /**
     * Shows the popup once the activity's content is attached to a window.
     */
    fun start() {
        val parent = activity.findViewById<View>(android.R.id.content)
        if (!isShowing && parent.windowToken != null) {
            showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    fun close() {
        listener = null
        dismiss()
    }

    fun setKeyboardHeightListener(listener: KeyboardHeightListener?) {
        this.listener = listener
    }

    private fun onLayoutChanged() {
        val visible = Rect()
        popupView.getWindowVisibleDisplayFrame(visible)
        val screenHeight = activity.resources.displayMetrics.heightPixels
        val keyboardHeight = (screenHeight - visible.bottom).coerceAtLeast(0)
        listener?.onKeyboardHeightChanged(keyboardHeight, activity.resources.configuration.orientation)
    }
}
