/*
 * Vertical group that leaves child 0 visible and shows or hides every later child together, based
 * on the collapsed flag. The header is inflated from collapsible_group_layout and holds a title
 * and a round icon; the icon shows either the position number or a done background. Each setter
 * changes one field and refreshes only the matching view. onRestoreInstanceState reads the Bundle
 * written by onSaveInstanceState and refreshes the icon, title and visibility together.
 */
package com.bribevan.custom_views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bribevan.R

class CollapsibleGroupLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    companion object {
        private const val TITLE_STATE_KEY = "TITLE_STATE_KEY"
        private const val DONE_STATE_KEY = "DONE_STATE_KEY"
        private const val PARENT_STATE_KEY = "PARENT_STATE_KEY"
        private const val COLLAPSED_STATE_KEY = "COLLAPSED_STATE_KEY"
        private const val POSITION_STATE_KEY = "POSITION_STATE_KEY"
    }

    private val titleView: TextView

    private val iconView: TextView

    private var collapsed: Boolean = false

    private var done: Boolean = false

    private var position: Int = 0

    /**
     * A String, so getString drops any styling from an XML title.
     */
    private var title: String? = null

    init {
        // Vertical so that the header sits above the children it collapses.
        orientation = VERTICAL
        View.inflate(context, R.layout.collapsible_group_layout, this)
        titleView = findViewById(R.id.text)
        iconView = findViewById(R.id.icon)
        // The indexes read below are positions in R.styleable.CollapsibleGroupLayout, so they
        // must follow its order.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleGroupLayout, defStyleAttr, defStyleRes)
        title = a.getString(0)
        collapsed = a.getBoolean(1, false)
        done = a.getBoolean(2, false)
        position = a.getInteger(3, 0)
        a.recycle()
        updateIcon()
        updateTitle()
        // At this point only the views inflated above exist, because children declared in XML are
        // added after the constructor. The collapsed attribute therefore does not hide those
        // children until setCollapsed or a restore runs.
        updateChildVisibility()
    }

    private fun updateChildVisibility() {
        val childCount = childCount
        if (childCount > 1) {
            // Starts at 1 so the header stays visible; for example, with 4 children, indexes 1 to
            // 3 are hidden or shown.
            for (i in 1 until childCount) {
                if (collapsed) {
                    getChildAt(i).visibility = GONE
                } else {
                    getChildAt(i).visibility = VISIBLE
                }
            }
        }
    }

    private fun updateIcon() {
        if (done) {
            iconView.setBackgroundResource(R.drawable.circle_done_bg)
            iconView.text = null
        } else {
            iconView.setBackgroundResource(R.drawable.circle_bg)
            iconView.text = position.toString()
        }
    }

    private fun updateTitle() {
        titleView.text = title
    }

    fun getPosition(): Int {
        return position
    }

    fun getTitle(): String? {
        return title
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            super.onRestoreInstanceState(state.getParcelable(PARENT_STATE_KEY))
            collapsed = state.getBoolean(COLLAPSED_STATE_KEY)
            title = state.getString(TITLE_STATE_KEY)
            done = state.getBoolean(DONE_STATE_KEY)
            position = state.getInt(POSITION_STATE_KEY)
            // Refreshes only in the Bundle branch; any other state leaves the views as they were.
            updateIcon()
            updateTitle()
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
        bundle.putBoolean(DONE_STATE_KEY, done)
        bundle.putInt(POSITION_STATE_KEY, position)
        return bundle
    }

    /**
     * Changes only child visibility; the icon and title are not redrawn.
     */
    fun setCollapsed(collapsed: Boolean) {
        this.collapsed = collapsed
        updateChildVisibility()
    }

    fun setDone(done: Boolean) {
        this.done = done
        updateIcon()
    }

    fun setPosition(position: Int) {
        this.position = position
        updateIcon()
    }

    fun setTitle(title: String) {
        this.title = title
        updateTitle()
    }

}
