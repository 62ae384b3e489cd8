package com.bribevan.custom_views.sticky.scroll

import android.os.Build

/**
 * Moves the presentation with the scroll past baseOffset, but never lets its bottom pass
 * maxScroll.
 */
class StickyScrollController(private val presentation:StickyScrollPresentation,
                             private val typedArrayProvider: TypedArrayResourceProvider) {

    /**
     * Resources and translation are applied only on Lollipop and newer.
     */
    private val hasLollipop: Boolean
    // height of the view
    private var viewHeight: Int = 0
    // scroll position from which the view starts to move
    private var baseOffset: Int = 0
    // maximum scroll value
    private var maxScroll: Int = 0
    private var scrolledDown: Boolean = false
    private var stuck:Boolean

    val isStuck:Boolean
    get() = stuck


    init {
        scrolledDown = false
        stuck = false
        hasLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
    }

    fun setLayout(viewHeight:Int,baseOffset:Int){
        this.viewHeight=viewHeight
        this.baseOffset=baseOffset
    }

    /**
     * Apply top and bottom images from providers
     *
     * This method applies the images from the resource provider
     * to both ends of the view and recycles the provider.
     * The images are applied only on Lollipop and above.
     */
    fun applyResources(topRes: Int, bottomRes: Int) {

        if (hasLollipop) {
            var top: Int = typedArrayProvider.getResourceId(topRes)

            // A value of 0 means the attribute was not set, so the current image is kept.
            if (top != 0) presentation.setTopResource(top)


            var bottom: Int = typedArrayProvider.getResourceId(bottomRes)

            if (bottom != 0) presentation.setBottomResource(bottom)
        }

        // Recycled on every API level, so this may be called only once per provider.
        typedArrayProvider.recycle();
    }

    /**
     * Marks the view as stuck and updates the scroll position
     */
    fun onScrollStarted(scrollX: Int) {
        stuck = true;
        if (hasLollipop)
            // Below Lollipop the stuck flag changes but the view never moves.
            updateScrollPosition(scrollX)
    }

    fun setContentHeight(contentHeight:Int){
        // The content height acts as the lower limit for the view's bottom edge.
        this.maxScroll=contentHeight
    }


    fun setStuck(stuck:Boolean){
        this.stuck=stuck
    }
    /**
     * Actual update of the scroll position
     */
    private fun updateScrollPosition(scrollX: Int) {
        scrolledDown = false

        // At or above baseOffset the view stays in place and its translation is reset.
        if (scrollX > baseOffset) {

            scrolledDown = true


            // track current scroll and move the view until it reaches the max value

            if (scrollX + viewHeight < maxScroll) {
                // With baseOffset 100, viewHeight 50 and maxScroll 1000, a scroll of 400 gives
                // 300. A scroll of 980 takes the else branch and gives 850, which keeps the bottom
                // at 1000.
                val translationY = scrollX - baseOffset

                presentation.translateBy(translationY)
            } else {
                // stop scrolling when reach max position
                val translationY = maxScroll - baseOffset - viewHeight
                presentation.translateBy(translationY)
            }


        } else {
            // stop movement
            presentation.resetTranslation()

        }
    }



}
