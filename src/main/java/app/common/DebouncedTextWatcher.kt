/*
 * Waits until typing pauses for DELAY milliseconds on the main thread before passing on the text,
 * and reports input shorter than two characters at once as cleared.
 */
package app.common

import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher

abstract class DebouncedTextWatcher : TextWatcher {

    private val handler = Handler(Looper.getMainLooper())

    private var pendingRunnable: Runnable? = null

    protected abstract fun onTextDebounced(text: String)

    protected abstract fun onInputCleared()

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Each change cancels the pending callback, so only the last edit within the delay fires.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        pendingRunnable?.let { handler.removeCallbacks(it) }
    }

    override fun afterTextChanged(editable: Editable) {
        val newRunnable: Runnable
        // Text of 0 or 1 character calls onInputCleared immediately and posts nothing. The posted
        // runnable reads the Editable when it runs, not when it was posted, so it sees the latest
        // text.
        if (editable.length > 1) {
            newRunnable = Runnable {
                onTextDebounced(editable.toString())
                AppLogger.log2("$this: $editable")
            }
            handler.postDelayed(newRunnable, DELAY)
            pendingRunnable = newRunnable
        } else {
            onInputCleared()
        }
    }

    companion object {

        // Debounce delay in milliseconds
        private const val DELAY = 333L
    }
}
