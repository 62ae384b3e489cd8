/*
 * Image view that keeps a checked flag, adds state_checked to its drawable state while checked,
 * and reports changes to an optional listener. A click runs the normal click handling first and
 * then toggle, which only moves the view from unchecked to checked. The initial value comes from
 * index 0 of StyleableAttrIds.attrIdSet036. The flag survives recreation in a Bundle that wraps
 * the parent state.
 */
package com.bribevan.custom_views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.widget.Checkable
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.res.attrs.StyleableAttrIds

class CheckableImageView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : AppCompatImageView(context, attrs, defStyleAttr), Checkable {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    companion object {
        private const val IS_CHECKED_KEY = "IS_CHECKED_KEY"
        private const val PARENT_STATE_KEY = "PARENT_STATE_KEY"
    }

    private var checked = false
    private var initialized = false
    /**
     * Guards against re-entry: if the listener calls setChecked, the field and the drawable still
     * update, but the listener is not called again for that nested change.
     */
    private var isNotifying = false
    private var onCheckedChangeListener: ((CheckableImageView, Boolean) -> Unit)? = null
    private val checkedState = intArrayOf(android.R.attr.state_checked)

    init {
        val a = context.obtainStyledAttributes(attrs, StyleableAttrIds.attrIdSet036, defStyleAttr, 0)
        val checked = a.getBoolean(0, false)
        a.recycle()
        isClickable = true
        // No listener can be set yet, so the XML value is applied without a callback.
        isChecked = checked
        initialized = true
    }

    fun getOnCheckedChangeListener(): ((CheckableImageView, Boolean) -> Unit)? {
        return onCheckedChangeListener
    }

    override fun isChecked(): Boolean {
        return checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot so that mergeDrawableStates has room to append state_checked.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        if (isChecked) {
            ImageView.mergeDrawableStates(drawableState, checkedState)
        }
        return drawableState
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable<Parcelable>(PARENT_STATE_KEY)!!)
            isChecked = state.getBoolean(IS_CHECKED_KEY)
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE_KEY, super.onSaveInstanceState())
        bundle.putBoolean(IS_CHECKED_KEY, isChecked)
        return bundle
    }

    override fun performClick(): Boolean {
        // Click listeners run inside super.performClick, before toggle, so they still see the
        // checked state from before the click.
        val performed = super.performClick()
        toggle()
        return performed
    }

    override fun setChecked(checked: Boolean) {
        // Setting the current value again does nothing: there is no redraw and no callback.
        if (this.checked != checked) {
            this.checked = checked
            refreshDrawableState()
            if (isNotifying) {
                return
            }
            isNotifying = true
            onCheckedChangeListener?.invoke(this, this.checked)
            isNotifying = false
        }
    }

    fun setOnCheckedChangeListener(listener: ((CheckableImageView, Boolean) -> Unit)?) {
        onCheckedChangeListener = listener
    }

    // Only checks the view; a checked view is not unchecked by toggling.
    override fun toggle() {
        if (!isChecked) {
            isChecked = !checked
        }
    }

}
