/*
 * Shows a title and a text line from an inflated layout, and can render a terms count with the
 * changed part in red. The constructor reads the title (index 2), the text (index 1) and the
 * enabled flag (index 0, default true) from the styled attributes. setTermsCount replaces the text
 * with either the total alone or the total followed by a coloured changed-count suffix. State
 * saving stores the enabled flag and both texts next to the parent state. The setEnabled override
 * passes the result on to both text views.
 */
package com.bribevan.custom_views

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bribevan.R

class TermsButton : FrameLayout {
    private var titleView: TextView? = null
    private var textView: TextView? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        View.inflate(context, R.layout.terms_button_layout, this)
        titleView = findViewById(R.id.vTitle)
        textView = findViewById(R.id.vText)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TermsButton, defStyleAttr, defStyleRes)
        setTitle(typedArray.getString(2))
        setText(typedArray.getString(1))
        super.setEnabled(typedArray.getBoolean(0, true))
        typedArray.recycle()
    }

    /**
     * Example: totalTerms 12 with changedTerms 0 gives "12"; with changedTerms 3 it gives "12/"
     * followed by the template formatted with 3, and only that template part is red.
     */
    fun setTermsCount(totalTerms: Int, changedTerms: Int) {
        val text: CharSequence
        if (changedTerms == 0) {
            text = "" + totalTerms
        } else {
            val sb = SpannableStringBuilder("" + totalTerms)
            sb.append("/")

            val color = ContextCompat.getColor(context, R.color.red)
            val span = ForegroundColorSpan(color)

            // The span begins after the "/", so "12/" keeps the default colour.
            val indexStart = sb.length
            sb.append(resources
                .getString(R.string.terms_button_changed_template, changedTerms))
            // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start take the red colour and
            // text appended at its end stay uncoloured.
            sb.setSpan(span, indexStart, sb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

            text = sb
        }

        textView!!.text = text
    }

    fun getText(): CharSequence {
        return textView!!.text
    }

    fun getTitle(): CharSequence {
        return titleView!!.text
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        // Bundles come from onSaveInstanceState; any other Parcelable goes to the parent
        // unchanged.
        if (state is Bundle) {
            val savedState = state
            val parentState = savedState.getParcelable<Parcelable>("PARENT_STATE_KEY")
            super.onRestoreInstanceState(parentState!!)
            super.setEnabled(savedState.getBoolean("IS_ENABLED_KEY"))
            // The saved text may carry the red span from setTermsCount, because it is stored as a
            // CharSequence.
            setTitle(savedState.getCharSequence("TITLE_KEY"))
            setText(savedState.getCharSequence("TEXT_KEY"))
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val out = Bundle()
        out.putParcelable("PARENT_STATE_KEY", super.onSaveInstanceState())
        out.putBoolean("IS_ENABLED_KEY", isEnabled())
        out.putCharSequence("TITLE_KEY", getTitle())
        out.putCharSequence("TEXT_KEY", getText())
        return out
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Reads isEnabled() back after super, so the children get the state the view actually
        // ended up with.
        textView!!.setEnabled(isEnabled())
        titleView!!.setEnabled(isEnabled())
    }

    fun setText(text: CharSequence?) {
        textView!!.text = text
    }

    fun setTitle(title: CharSequence?) {
        titleView!!.text = title
    }
}
