/*
 * Vertical layout whose header, a title and an indicator image, flips the collapsed state when
 * tapped. Collapsing hides every child after index 0 and rotates the indicator, and an optional
 * listener hears each change. setCollapsed is the path used by the constructor, clicks and
 * restore: it starts an indicator rotation, updates child visibility and then calls the listener.
 * setOnClickListener and setOnTouchListener on this view always throw; taps go through the head
 * child instead.
 */
package com.bribevan.custom_views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bribevan.R

class CollapsibleLayoutWithIndicator(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    companion object {
        private const val TITLE_STATE_KEY = "TITLE_STATE_KEY"
        private const val PARENT_STATE_KEY = "PARENT_STATE_KEY"
        private const val COLLAPSED_STATE_KEY = "COLLAPSED_STATE_KEY"
    }

    /**
     * Played when the layout becomes collapsed; it turns the indicator from -180 back to 0 degrees
     * around its center.
     */
    private val expandAnimation = RotateAnimation(-180f, 0f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )

    /**
     * Played when the layout expands; it turns the indicator from 0 to -180 degrees around its
     * center.
     */
    private val collapseAnimation = RotateAnimation(0f, -180f,
        Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0.5f
    )

    private val titleView: TextView

    private val indicatorView: ImageView

    private var collapseStateListener: ((Boolean) -> Unit)? = null

    private var collapsed: Boolean = false

    private var title: String? = null

    init {
        expandAnimation.duration = 250
        collapseAnimation.duration = 250
        // fillAfter keeps the indicator at its end angle after the 250 ms run, until the other
        // animation starts.
        expandAnimation.fillAfter = true
        collapseAnimation.fillAfter = true
        orientation = VERTICAL
        View.inflate(context, R.layout.collapsible_layout_with_indicator, this)
        titleView = findViewById(R.id.text)
        indicatorView = findViewById(R.id.indicator)
        // Clicks are taken from the head child rather than from this view, whose own
        // setOnClickListener throws.
        findViewById<View>(R.id.head).setOnClickListener(this)
        val a = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleLayoutWithIndicator, defStyleAttr, defStyleRes)
        setTitle(a.getString(1))
        // Runs before any listener can be set and before XML children are attached, so at this
        // point it only starts the indicator animation; onFinishInflate applies visibility later.
        setCollapsed(a.getBoolean(2, false))
        // The fallback is collapsible_group_title_text_size; getDimension returns pixels, which is
        // why COMPLEX_UNIT_PX is used below.
        val textSize = a.getDimension(0, context.resources.getDimension(R.dimen.collapsible_group_title_text_size))
        a.recycle()
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

    private fun updateChildVisibility() {
        val childCount = childCount
        if (childCount > 1) {
            for (i in 1 until childCount) {
                if (collapsed) {
                    getChildAt(i).visibility = GONE
                } else {
                    getChildAt(i).visibility = VISIBLE
                }
            }
        }
    }

    private fun updateIndicatorAnimation() {
        if (collapsed) {
            indicatorView.startAnimation(expandAnimation)
        } else {
            indicatorView.startAnimation(collapseAnimation)
        }
    }

    private fun updateTitleView() {
        titleView.text = title
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Needed because the collapsed value was read in init, before the XML children existed.
        updateChildVisibility()
    }

    fun isCollapsed(): Boolean {
        return collapsed
    }

    fun getTitle(): String? {
        return title
    }

    /**
     * Each tap inverts the flag; for example, an expanded layout collapses, plays the -180 to 0
     * rotation and hides children 1 onward.
     */
    override fun onClick(view: View) {
        setCollapsed(!collapsed)
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable(PARENT_STATE_KEY))
            // Calls the listener with the restored value, so a listener that was set before
            // restore hears it.
            setCollapsed(state.getBoolean(COLLAPSED_STATE_KEY))
            setTitle(state.getString(TITLE_STATE_KEY))
            updateIndicatorAnimation()
            updateTitleView()
            updateChildVisibility()
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE_KEY, super.onSaveInstanceState())
        bundle.putBoolean(COLLAPSED_STATE_KEY, collapsed)
        bundle.putString(TITLE_STATE_KEY, title)
        return bundle
    }

    fun setCollapseStateListener(collapseStateListener: (Boolean) -> Unit) {
        this.collapseStateListener = collapseStateListener
    }

    /**
     * Does not check for a change: the indicator animates and the listener fires on every call,
     * even with the current value.
     */
    fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
        updateIndicatorAnimation()
        updateChildVisibility()
        collapseStateListener?.invoke(this.collapsed)
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        throw IllegalStateException("You can't use OnClickListener for this view!")
    }

    override fun setOnTouchListener(l: OnTouchListener) {
        throw IllegalStateException("You can't use OnTouchListener for this view!")
    }

    /**
     * Null is accepted and clears the title text.
     */
    fun setTitle(title: String?) {
        this.title = title
        updateTitleView()
    }

}
