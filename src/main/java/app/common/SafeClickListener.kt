/*
 * Wraps a click callback so that any click arriving less than debounceInterval milliseconds after
 * the last accepted click is dropped, timed with the monotonic elapsedRealtime clock.
 */
package app.common

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private val debounceInterval: Int = 600,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {

        if (SystemClock.elapsedRealtime() - lastClickTime < debounceInterval) {
            return
        }

        lastClickTime = SystemClock.elapsedRealtime()

        onSafeCLick(v)
    }
}
