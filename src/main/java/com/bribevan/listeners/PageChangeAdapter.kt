/*
 * Base page listener with empty scroll callbacks, so subclasses implement only onPageSelected.
 */
package com.bribevan.listeners

import androidx.viewpager.widget.ViewPager

/**
 * @see [ViewPager.SimpleOnPageChangeListener]
 */
abstract class PageChangeAdapter : ViewPager.OnPageChangeListener {
	override fun onPageScrolled(
		position: Int,
		positionOffset: Float,
		positionOffsetPixels: Int,
	) {}

	override fun onPageScrollStateChanged(state: Int) {}
}
