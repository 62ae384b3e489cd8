/*
 * A callback contract for reporting scroll offsets and changes in stuck state.
 */
package com.bribevan.custom_views.sticky.scroll

interface StickyListener {
        fun onScrolled(l: Int, t: Int, oldl: Int, oldt: Int)
        fun onStickyChanged(stuck: Boolean)
}
