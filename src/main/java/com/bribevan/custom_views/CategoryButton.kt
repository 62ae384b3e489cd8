/*
 * Compound view showing a label and a round icon; the icon shows either the position number or a
 * done background. Values come from XML attributes, setters or saved state. Each setter stores a
 * field and calls updateIcon or updateLabel, which copy that field and the current enabled flag
 * into the inflated child views. onSaveInstanceState wraps the parent state in a Bundle with text,
 * done, position and enabled; allCaps, maxLines and ellipsize are not saved and keep their XML
 * values.
 */
package com.bribevan.custom_views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bribevan.R
import java.util.Locale

class CategoryButton(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
    defStyleRes: Int
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    companion object {
        private const val TEXT_STATE_KEY = "TEXT_STATE_KEY"
        private const val DONE_STATE_KEY = "DONE_STATE_KEY"
        private const val POSITION_STATE_KEY = "POSITION_STATE_KEY"
        private const val PARENT_STATE_KEY = "PARENT_STATE_KEY"
        private const val IS_ENABLED_KEY = "IS_ENABLED_KEY"
    }

    private val labelView: TextView

    private val iconView: TextView

    private var text: CharSequence? = null

    private var done: Boolean = false

    private var allCaps: Boolean = false

    private var position: Int = 0

    init {
        View.inflate(context, R.layout.category_button_layout, this)
        labelView = findViewById(R.id.text)
        iconView = findViewById(R.id.icon)
        // The indexes read below are positions in R.styleable.CategoryButton, so they must
        // follow its order.
        val a = context.obtainStyledAttributes(attrs, R.styleable.CategoryButton, defStyleAttr, defStyleRes)
        text = a.getText(2)
        done = a.getBoolean(5, false)
        // Defaults to true, so the label is uppercased unless the attribute turns it off.
        allCaps = a.getBoolean(4, true)
        position = a.getInteger(6, 0)
        val maxLines = a.getInteger(3, 0)
        val ellipsize = a.getInteger(1, 0)
        // Sets only the frame's own flag; updateIcon and updateLabel below copy it to the
        // children.
        super.setEnabled(a.getBoolean(0, true))
        a.recycle()
        if (maxLines > 0) {
            labelView.maxLines = maxLines
        }
        if (ellipsize > 0) {
            // Attribute values are offset by one so that 0 means unset: a value of 1 selects
            // TruncateAt.values()[0], a value of 2 selects [1], and so on.
            labelView.ellipsize = TextUtils.TruncateAt.values()[ellipsize - 1]
        }
        updateIcon()
        updateLabel()
    }

    private fun updateIcon() {
        if (done) {
            iconView.setBackgroundResource(R.drawable.circle_done_bg)
            iconView.text = null
        } else {
            iconView.setBackgroundResource(R.drawable.circle_bg)
            iconView.text = position.toString()
        }
        iconView.isEnabled = isEnabled
    }

    private fun updateLabel() {
        // Uppercasing always uses the UK locale, whatever the device locale is, and converts the
        // text to a plain String, which drops any styling spans. Null or empty text, and any text
        // when allCaps is false, is passed through unchanged.
        labelView.text = (if (!TextUtils.isEmpty(text) && allCaps) text!!.toString().uppercase(Locale.UK) else text)
        labelView.isEnabled = isEnabled
    }

    override fun isInEditMode(): Boolean {
        return true
    }

    fun getPosition(): Int {
        return position
    }

    fun getText(): CharSequence? {
        return text
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        if (state is Bundle) {
            // The !! relies on the Bundle built by onSaveInstanceState, which always stores the
            // parent state under this key.
            super.onRestoreInstanceState(state.getParcelable<Parcelable>(PARENT_STATE_KEY)!!)
            super.setEnabled(state.getBoolean(IS_ENABLED_KEY))
            text = state.getCharSequence(TEXT_STATE_KEY)
            done = state.getBoolean(DONE_STATE_KEY)
            position = state.getInt(POSITION_STATE_KEY)
        } else {
            super.onRestoreInstanceState(state)
        }
        // Runs in both branches, so even a non-Bundle state redraws the views from the current
        // fields.
        updateIcon()
        updateLabel()
    }

    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(PARENT_STATE_KEY, super.onSaveInstanceState())
        bundle.putBoolean(IS_ENABLED_KEY, isEnabled)
        bundle.putCharSequence(TEXT_STATE_KEY, text)
        bundle.putBoolean(DONE_STATE_KEY, done)
        bundle.putInt(POSITION_STATE_KEY, position)
        return bundle
    }

    fun setDone(done: Boolean) {
        this.done = done
        updateIcon()
    }

    /**
     * Overridden so that a change in the enabled state reaches both child views at once.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        iconView.isEnabled = isEnabled
        labelView.isEnabled = isEnabled
    }

    fun setPosition(position: Int) {
        this.position = position
        updateIcon()
    }

    fun setText(text: CharSequence) {
        this.text = text
        updateLabel()
    }

}
