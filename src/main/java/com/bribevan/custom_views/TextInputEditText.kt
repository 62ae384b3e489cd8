/*
 * Edit text that, when it has no hint of its own, gives the input method the hint of the nearest
 * enclosing TextInputLayout. The two-argument constructor applies the editTextStyle theme
 * attribute as the default style.
 */
package com.bribevan.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatEditText
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R

open class TextInputEditText : AppCompatEditText {
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.editTextStyle
    )

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        if (ic != null && outAttrs.hintText == null) {
            // Without an own hint, take the hint of the nearest enclosing TextInputLayout.
            var parent: ViewParent? = parent
            // The walk stops at the first TextInputLayout or at a parent that is not a View, such
            // as the view root, and leaves the hint null if none is found.
            while (parent is View) {
                if (parent is TextInputLayout) {
                    outAttrs.hintText = parent.hint
                    break
                }
                parent = parent.getParent()
            }
        }
        return ic
    }
}
