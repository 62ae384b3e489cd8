/*
 * An auto-complete text view whose two-argument constructor applies the theme's
 * autoCompleteTextViewStyle as its default style.
 */
package com.bribevan.custom_views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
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

    /**
     * Used when inflating from XML; passing the style attribute lets styling set in the theme
     * still apply.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.autoCompleteTextViewStyle
    )
}
