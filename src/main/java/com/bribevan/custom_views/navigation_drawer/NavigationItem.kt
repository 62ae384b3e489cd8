/*
 * A vertical LinearLayout drawer entry whose header row toggles a collapsed state that hides or
 * shows every child after index 0. Styled attributes supply the icon, label, initial collapsed
 * flag and whether the indicator is enabled. The isCollapsed setter keeps the indicator image and
 * child visibility in step. Header clicks flip the flag and animate the children. The flag is kept
 * across state saving by nesting it with the parent state in a Bundle.
 */
package com.bribevan.custom_views.navigation_drawer

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.ViewUtils
import com.bribevan.R

class NavigationItem : LinearLayout, View.OnClickListener {

    /**
     * updateIndicator shows expandedIconRes while collapsed and collapsedIconRes while expanded.
     */
    companion object {

        // Drawable resource ids of the indicator
        private val expandedIconRes = 2131231064;
        private val collapsedIconRes = 2131231065;
    }

    private val indicator: ImageView

    // Attributes
    private var indicatorEnabled: Boolean = false
    /**
     * Assigning this applies the state at once, with no animation: the indicator and child
     * visibility are updated inside the setter.
     */
    var isCollapsed: Boolean = false
        set(value) {
            field = value
            updateIndicator()
            updateChildVisibility()
        }

    constructor(context: Context,
                attrs: AttributeSet?) : this(context, attrs, 0, 0) {
    }

    constructor(context: Context,
                attrs: AttributeSet?,
                defStyleAttr: Int,
                defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        orientation = LinearLayout.VERTICAL
        inflate(context, R.layout.navigation_item, this)

        val icon = findViewById<ImageView>(R.id.icon)
        val text = findViewById<TextView>(R.id.text)
        indicator = findViewById<ImageView>(R.id.indicator)
        val head = findViewById<View>(R.id.head)
        // Only the header row listens for taps, so the toggle is driven by the header rather than
        // the whole layout.
        head.setOnClickListener(this)

        // Values are read by position in the NavigationItem styleable: a drawable, a string, then
        // two booleans that default to false.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NavigationItem, defStyleAttr, defStyleRes)
        icon.setImageDrawable(ta.getDrawable(0))
        text.text=ta.getString(1)
        // The setter runs updateIndicator here while indicatorEnabled still holds its default
        // false, so the indicator is briefly hidden.
        isCollapsed = ta.getBoolean(2, false)
        indicatorEnabled = ta.getBoolean(3, false)
        ta.recycle()

        // These calls redo both updates now that indicatorEnabled has been read.
        updateIndicator()
        updateChildVisibility()
    }


    /*
     * Animates the child views below the header according to the collapsed state.
     */
    private fun animateChildren() {
        // Index 0 is skipped as the header, so zero or one child means nothing to animate; with 3
        // children, indices 1 and 2 fade.
        val childCount = childCount
        if (childCount <= 1) {
            return
        }
        for (i in 1..childCount - 1) {

            if (isCollapsed) {
                fadeOutChild(getChildAt(i))
            } else {
                fadeInChild(getChildAt(i))
            }
        }
    }

    /*
     * Fade out the view.
     */
    private fun fadeOutChild(view: View) {
        ViewUtils.fadeOut(view);
    }

    /*
     * Fade in the view.
     */
    private fun fadeInChild(view: View) {
        ViewUtils.fadeIn(view)

    }

    private fun updateChildVisibility() {
        val childCount = childCount
        if (childCount <= 1) {
            return
        }
        // Same range as animateChildren, so the header at index 0 always stays visible.
        for (i in 1..childCount - 1) {

            if (isCollapsed) {
                getChildAt(i).visibility = View.GONE
            } else {
                getChildAt(i).visibility = View.VISIBLE
            }
        }
    }

    /*
     * Update state of indicator {visible/invisible, icon}
     */
    private fun updateIndicator() {

        // When disabled, the indicator is set INVISIBLE rather than GONE, so it still takes up its
        // space in the header.
        if (indicatorEnabled) {
            indicator.visibility = View.VISIBLE
            if (isCollapsed) {
                indicator.setImageResource(expandedIconRes)
            } else {
                indicator.setImageResource(collapsedIconRes)
            }
        } else {
            indicator.visibility = View.INVISIBLE
        }

    }

    override fun onClick(view: View) {
        // The item toggles only when the indicator is enabled; otherwise a header tap is just
        // forwarded.
        if (indicatorEnabled) {
            isCollapsed = !isCollapsed
            updateIndicator()
            animateChildren()
        }
        // Relays the header tap to any listener registered on this item itself.
        if (hasOnClickListeners())
            callOnClick();
    }

    /*
     * Restore the collapsed state together with the parent state
     */
    override fun onRestoreInstanceState(state: Parcelable) {

        // Only a Bundle is treated as this view's saved form; any other Parcelable goes straight
        // to the superclass.
        if (state is Bundle) {
            val bundle = state
            // The keys must match the ones written in onSaveInstanceState.
            super.onRestoreInstanceState(bundle.getParcelable("PARENT_STATE_KEY"))
            isCollapsed = bundle.getBoolean("COLLAPSED_STATE_KEY")
            updateIndicator()
            updateChildVisibility()
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /*
     * Preserve the collapsed state together with the parent state
     */

    override fun onSaveInstanceState(): Parcelable? {
        // The parent state is nested under its own key so it can be handed back to LinearLayout on
        // restore.
        val superState = super.onSaveInstanceState();
        val bundle = Bundle();
        bundle.putParcelable("PARENT_STATE_KEY", superState);
        bundle.putBoolean("COLLAPSED_STATE_KEY", isCollapsed);
        return bundle;
    }


}
