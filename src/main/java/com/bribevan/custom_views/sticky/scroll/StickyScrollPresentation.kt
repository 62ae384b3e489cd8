/*
 * A view-side contract for setting end images and moving the view vertically.
 */
package com.bribevan.custom_views.sticky.scroll

interface StickyScrollPresentation {
    fun setTopResource(res: Int)
    fun setBottomResource(res: Int)
    fun translateBy(translation: Int)
    fun resetTranslation()
}
