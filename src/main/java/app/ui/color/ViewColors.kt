/*
 * Picks a TextView's background color from its state, whether it is enabled, whether it is marked
 * calculated, and whether its text is empty.
 */
package app.ui.color

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bribevan.R

object ViewColors {
    /**
     * The first matching rule wins: disabled gives gray even when calculated, then calculated,
     * then empty text gives yellow, otherwise white; views that are not TextViews are left
     * unchanged.
     */
    fun setBackgroundByState(view: View, calculated: Boolean = false) {
        if (view is TextView) {
            view.setBackgroundColor(
                    when {
                        !view.isEnabled -> ContextCompat.getColor(view.context, R.color.primary_gray)
                        calculated -> ContextCompat.getColor(view.context, R.color.calculated_bg)
                        TextUtils.isEmpty(view.text) -> ContextCompat.getColor(view.context, R.color.yellow)
                        else -> ContextCompat.getColor(view.context, R.color.white)
                    }
            )
        }
    }
}
