/*
 * Builds a vertical collapsible group whose header comes from an inflated layout with a title, an
 * indicator and a remove button. Clicking the header, or calling setCollapsed, flips the collapsed
 * flag, swaps the indicator image, hides or shows every child after the first and notifies the
 * collapse listener. The constructor reads the title, collapsed flag, removable flag and title
 * text size from the styled attributes. onFinishInflate applies visibility again once the XML
 * children exist. Saved state holds the parent state, the collapsed flag and the title. Click and
 * touch listeners on the group itself are rejected, and removal goes through
 * setOnRemoveClickListener.
 */
package com.bribevan.custom_views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.bribevan.R

class MultiPortViewForAddCargo : LinearLayout {
    private var header: ViewGroup? = null
    private var titleView: TextView? = null
    private var indicator: ImageView? = null
    private var removeButton: ImageButton? = null

    private var collapsed: Boolean = false
    private var title: CharSequence? = null
    private var removable = true

    /**
     * Invoked with the new state on each toggle and on each setCollapsed call, even when the value
     * does not change.
     */
    private var collapseStateListener: ((Boolean) -> Unit)? = null

    companion object {
        /**
         * Example: when the group is expanded, a click sets collapsed to true, makes children 1
         * and up GONE, and calls the listener with true.
         */
        private fun onHeaderClicked(view: MultiPortViewForAddCargo, v: View) {
            view.collapsed = !view.collapsed
            view.updateIndicator()
            view.updateChildVisibility()

            view.collapseStateListener?.invoke(view.collapsed)
        }
    }

    private fun updateChildVisibility() {
        val childCount = childCount
        // Starting at 1 skips child 0, the first view added by the constructor's inflate. Children
        // declared in layout XML are added after it and are toggled.
        for (childIndex in 1 until childCount) {
            getChildAt(childIndex).visibility = if (collapsed) View.GONE else View.VISIBLE
        }
    }

    // drawable resource ids of the collapsed / expanded indicator
    private fun updateIndicator() {
        if (collapsed)
            indicator!!.setImageResource(2131231064)
        else
            indicator!!.setImageResource(2131231065)
    }

    private fun updateTitleText() {
        titleView!!.text = title
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = VERTICAL

        View.inflate(context, R.layout.multi_port_view_for_add_cargo_layout, this)
        header = findViewById(R.id.vHead)
        titleView = findViewById(R.id.vTitle)
        indicator = findViewById(R.id.vIndicator)
        removeButton = findViewById(R.id.vRemoveButton)

        // The header is the only click target for toggling, because setOnClickListener on the
        // group throws.
        header!!.setOnClickListener { v -> onHeaderClicked(this, v) }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiPortViewForAddCargo, defStyleAttr, defStyleRes)
        // Indices go by the code: 1 is the title, 2 is collapsed (default false), 3 is removable
        // (default true) and 0 is the title size.
        setTitle(typedArray.getString(1))
        // This runs before any listener can be set and before XML children exist, so it only
        // affects the header here.
        setCollapsed(typedArray.getBoolean(2, false))
        setRemovable(typedArray.getBoolean(3, true))
        val titleTextSize = typedArray.getDimension(
            0,
            context.resources.getDimension(R.dimen.collapsible_group_title_text_size)
        )
        typedArray.recycle()

        // getDimension returns pixels, so the size is applied in px units.
        titleView!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize)
    }

    /**
     * Passes 0 for both style arguments, so only attrs and the theme supply values.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    fun isCollapsed(): Boolean {
        return collapsed
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // XML children are attached after the constructor runs, so a collapsed state read from
        // attrs is applied to them here.
        updateChildVisibility()
    }

    fun getTitle(): CharSequence? {
        return title
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Bundles come from onSaveInstanceState below; any other Parcelable goes to the parent
        // unchanged.
        if (state is Bundle) {
            val savedState = state
            super.onRestoreInstanceState(savedState.getParcelable("PARENT_STATE_KEY"))
            setCollapsed(savedState.getBoolean("COLLAPSED_STATE_KEY"))
            setTitle(savedState.getCharSequence("TITLE_STATE_KEY"))
            updateIndicator()
            updateTitleText()
            updateChildVisibility()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val out = Bundle()
        // The parent's own state is nested under a key so it can be handed back to super on
        // restore.
        out.putParcelable("PARENT_STATE_KEY", super.onSaveInstanceState())
        out.putBoolean("COLLAPSED_STATE_KEY", isCollapsed())
        out.putCharSequence("TITLE_STATE_KEY", getTitle())
        return out
    }

    fun setBackgroundRes(@DrawableRes backgroundRes: Int) {
        // Only the header gets the background; the child area is left as it is.
        header!!.setBackgroundResource(backgroundRes)
    }

    fun setCollapseStateListener(listener: (isCollapsed: Boolean) -> Unit) {
        collapseStateListener = listener
    }

    fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
        updateIndicator()
        updateChildVisibility()
        // A listener registered here also hears restore-time setCollapsed calls.
        collapseStateListener?.invoke(this.collapsed)
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        // Throws for every caller, including one passing null.
        throw IllegalStateException("You can't use OnClickListener for this view!")
    }

    fun setOnRemoveClickListener(listener: View.OnClickListener) {
        removeButton!!.setOnClickListener(listener)
    }

    override fun setOnTouchListener(l: View.OnTouchListener) {
        throw IllegalStateException("You can't use OnTouchListener for this view!")
    }

    fun setRemovable(removable: Boolean) {
        this.removable = removable
        // INVISIBLE rather than GONE keeps the button's space, so the header layout does not
        // shift.
        removeButton!!.visibility = if (removable) View.VISIBLE else View.INVISIBLE
    }

    fun setTitle(title: CharSequence?) {
        this.title = title
        updateTitleText()
    }
}
