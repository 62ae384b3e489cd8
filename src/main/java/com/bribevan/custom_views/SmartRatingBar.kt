/*
 * Draws a five-star rating as a row of dots and lets a touch set it. onMeasure asks for 24dp per
 * star. onDraw splits the real width into five equal slots and fills each dot whose index is below
 * ratingNum. A finger lifted inside a slot calls setRatingNum, which clamps the value, redraws and
 * tells the listener.
 */
package com.bribevan.custom_views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.bribevan.R
import kotlin.math.ceil
import kotlin.math.min

/**
 * Five stars drawn as dots, filled up to the rating. Touching a star rates that many stars; the
 * listener is told every change, with fromUser set for touches.
 */
class SmartRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun interface OnRatingBarChangeListener {
        fun onRatingChanged(ratingBar: SmartRatingBar, rating: Float, fromUser: Boolean)
    }

    private val filledPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.yellow) }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ContextCompat.getColor(context, R.color.stroke_gray_1) }
    private var listener: OnRatingBarChangeListener? = null

    var ratingNum: Float = 0f
        private set

    fun setRatingNum(rating: Float, fromUser: Boolean) {
        // Clamped to 0..5, so the listener gets the clamped value, not the one passed in: 7
        // arrives as 5.
        ratingNum = rating.coerceIn(0f, STARS.toFloat())
        invalidate()
        listener?.onRatingChanged(this, ratingNum, fromUser)
    }

    fun setOnRatingBarChangeListener(listener: OnRatingBarChangeListener?) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 24dp per star, so at density 2 this asks for 240 by 48 pixels, within the limits the
        // parent sets.
        val star = (24 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(star * STARS, widthMeasureSpec), resolveSize(star, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val star = width / STARS.toFloat()
        // The radius is 80% of half the smaller of slot width and view height, so dots keep a gap
        // and fit a short view.
        val radius = min(star, height.toFloat()) / 2 * 0.8f
        for (i in 0 until STARS) {
            // A dot is filled when its index is below the rating, so 2.5 fills indices 0, 1 and 2.
            canvas.drawCircle(star * i + star / 2, height / 2f, radius, if (i < ratingNum) filledPaint else emptyPaint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        if (event.action == MotionEvent.ACTION_UP) {
            // Rounds up the slot under the finger: on a bar 500px wide, x = 230 gives ceil(2.3) =
            // 3 stars, and x = 0 would give 0, so at least 1 is set. Only ACTION_UP rates, but
            // every event returns true so the rest of the gesture keeps arriving.
            setRatingNum(ceil(event.x / (width / STARS.toFloat())).coerceAtLeast(1f), true)
        }
        return true
    }

    private companion object {
        const val STARS = 5
    }
}
