package com.bribevan.custom_views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewParent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R

/**
 * An auto-complete field for use inside a TextInputLayout, like [TextInputEditText].
 */
open class TextInputAutoCompleteTextView : AppCompatAutoCompleteTextView {
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.autoCompleteTextViewStyle
    )

    /**
     * Gives the input method the hint of the nearest enclosing TextInputLayout when the field has
     * none of its own.
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        if (ic != null && outAttrs.hintText == null) {
            var parent: ViewParent? = parent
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
