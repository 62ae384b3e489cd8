/*
 * Makes a text span clickable; a tap hands the stored activity and area parent to
 * UiHelper.openPort.
 */
package app.common

import android.app.Activity
import android.text.style.ClickableSpan
import android.view.View
import app.contracts.AreaParentAware

class PortLinkSpan (
        private val activity: Activity,
        private val areaParent: AreaParentAware
) : ClickableSpan() {
    override fun onClick(view: View) {
        UiHelper.openPort(activity, areaParent)
    }
}
