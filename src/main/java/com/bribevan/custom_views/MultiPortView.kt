/*
 * A FrameLayout that inflates a layout holding a checkable icon, a title and a text line, and
 * exposes them together as one Checkable view. The constructor finds the child views, applies
 * styled attributes, wires the click handler and applies the checked state last, so every setter
 * below writes straight to a child view. Icon visibility, checked state, title and text are saved
 * into a Bundle beside the parent state and restored through the same setters.
 */
package com.bribevan.custom_views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.FrameLayout
import android.widget.TextView

import com.bribevan.R

class MultiPortView : FrameLayout, Checkable {

    /**
     * Invoked with this view when the port group area is clicked; clicks elsewhere in the view do
     * not reach it.
     */
    var onClickListener: ((MultiPortView) -> Unit)? = null

    private val rootLayout: ViewGroup
    private val checkableIcon: CheckableImageView
    private val portGroupLayout: ViewGroup
    private val titleView: TextView
    private val textView: TextView

    constructor(context: Context) : this(context, null, 0, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)
    constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Inflate layout to view.
        inflate(context, R.layout.multi_port_view_layout, this)

        // Init fields.
        rootLayout = findViewById(R.id.vRootLayout)

        checkableIcon = findViewById(R.id.vCheckableIcon)
        // Gives this instance's icon a fresh id, so it no longer carries the same id that every
        // inflated copy of the layout gives it.
        checkableIcon.id = generateViewId()

        portGroupLayout = findViewById(R.id.layoutPortGroup)

        titleView = findViewById(R.id.vTitle)
        textView = findViewById(R.id.vText)

        // Getting data from style.
        val style = context.obtainStyledAttributes(
            attrs, R.styleable.MultiPortView, defStyleAttr, defStyleRes
        )
        // Attributes are read by index into the MultiPortView styleable array; the checked flag is
        // kept aside and applied only after the click listener is set up.
        val checked = style.getBoolean(0, false)
        setTitle(style.getString(3))
        setText(style.getString(1))
        setCheckable(style.getBoolean(2, true))
        style.recycle()

        // Init listeners.
        portGroupLayout.setOnClickListener{ v ->
            onClickListener?.invoke(this)
        }

        // Update state of vCheckableIcon.
        setChecked(checked)
    }

    /** If true, checkable will be visible and false otherwise. */
    fun setCheckable(visible: Boolean) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout while it is hidden.
        checkableIcon.visibility = if (visible) VISIBLE else INVISIBLE
    }
    val isCheckableVisible: Boolean get() = checkableIcon.visibility == VISIBLE

    fun setCheckedChangeListener(listener: ((MultiPortView, Boolean)->Unit)?) {
        // Replaces any earlier icon listener; passing null installs a handler that does nothing
        // rather than removing it.
        checkableIcon.setOnCheckedChangeListener { _, isChecked ->
            listener?.invoke(this, isChecked)
        }
    }
    override fun isChecked(): Boolean = checkableIcon.isChecked
    override fun toggle() = checkableIcon.toggle()
    override fun setChecked(isChecked: Boolean) {
        checkableIcon.isChecked = isChecked
    }

    fun setTitle(title: CharSequence?) = titleView.setText(title)
    fun getTitle(): CharSequence? = titleView.text

    fun setText(text: CharSequence?) = textView.run{
        setText(text)
        // Hides the text line when the new text is null, empty or only whitespace, so setText("
        // ") leaves it GONE.
        visibility = if (this@MultiPortView.getText()?.isNotBlank() == true) VISIBLE else GONE
    }
    fun getText(): CharSequence? = textView.text

    override fun onSaveInstanceState(): Parcelable = Bundle().let{ bundle ->
        bundle.putParcelable(PARENT_STATE_KEY, super.onSaveInstanceState())
        bundle.putBoolean(IS_CHECKABLE_KEY, isCheckableVisible)
        bundle.putBoolean(IS_CHECKED_KEY, isChecked())
        bundle.putCharSequence(TITLE_KEY, getTitle())
        bundle.putCharSequence(TEXT_KEY, getText())
        bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            // Super call.
            super.onRestoreInstanceState(state.getParcelable<Parcelable>(PARENT_STATE_KEY)!!)
            // State restoring.
            state.apply{
                // Restoring through the public setters recomputes the text line's visibility from
                // the saved text.
                setCheckable(getBoolean(IS_CHECKABLE_KEY))
                setChecked(getBoolean(IS_CHECKED_KEY))
                setTitle(getCharSequence(TITLE_KEY))
                setText(getCharSequence(TEXT_KEY))
            }
        } else
            super.onRestoreInstanceState(state)
    }

    companion object{
        private const val PARENT_STATE_KEY = "PARENT_STATE_KEY"
        private const val IS_CHECKABLE_KEY = "IS_CHECKABLE_KEY"
        private const val IS_CHECKED_KEY = "IS_CHECKED_KEY"
        private const val TITLE_KEY = "TITLE_KEY"
        private const val TEXT_KEY = "TEXT_KEY"
    }
}
