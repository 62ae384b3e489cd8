/*
 * Debounces autocomplete filtering. Each call to performFiltering cancels the pending filter. Text
 * longer than one character schedules the parent's filtering 333 ms later on the view's handler,
 * and shorter or null text filters with null at once. Detaching from the window removes any
 * pending task.
 */
package com.bribevan.custom_views

import android.content.Context
import android.util.AttributeSet
import android.util.Log

class TextInputAsyncAutoCompleteTextView : TextInputAutoCompleteTextView {
    /**
     * Captures the text and key code at the moment of the call, so the delayed filter uses the
     * input that scheduled it.
     */
    private class FilterTask(
        private val sequence: CharSequence?,
        private val keyCode: Int,
        private val listener: (sequence: CharSequence?, keyCode: Int) -> Unit
    ) :
        Runnable {
        override fun run() {
            Log.i("performFilteringTask", listener.toString() + ": " + this.sequence)
            listener.invoke(sequence, keyCode)
        }
    }

    /**
     * Holds the one outstanding FilterTask, or null when nothing is scheduled.
     */
    private var pendingFilter: Runnable? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    protected override fun onDetachedFromWindow() {
        val runnable: Runnable? = pendingFilter
        if (runnable != null) {
            handler.removeCallbacks(runnable)
            pendingFilter = null
        }
        super.onDetachedFromWindow()
    }

    protected override fun performFiltering(text: CharSequence?, keyCode: Int) {
        // Example: typing "ab" and then "abc" within 333 ms removes the "ab" task, so only "abc"
        // is filtered.
        if (pendingFilter != null && handler != null) handler.removeCallbacks(pendingFilter)
        pendingFilter = null

        if (text != null && text.length > 1 && handler != null) {
            // only perform filtering after a delay
            pendingFilter = FilterTask(text, keyCode) { sequence, code ->
                super@TextInputAsyncAutoCompleteTextView.performFiltering(
                    sequence,
                    code
                )
            }
            handler.postDelayed(pendingFilter!!, 333)
        } else {
            // Reached for null, empty or one-character text, or when no handler is available
            // because the view is not attached.
            super.performFiltering(null, keyCode)
        }
    }
}
