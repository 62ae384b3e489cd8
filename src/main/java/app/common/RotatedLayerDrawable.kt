/*
 * Draws all layers of a LayerDrawable rotated by a fixed number of degrees around the centre of a
 * separate drawable's bounds.
 */
package app.common

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable

class RotatedLayerDrawable(
        private val rotationAngleDegree: Int,
        private val drawable: Drawable,
        drawables: Array<out Drawable>
) : LayerDrawable(drawables) {

    override fun draw(canvas: Canvas) {
        canvas.save()
        // The pivot is halved with integer division, so bounds of 101x50 give a pivot of (50, 25).
        canvas.rotate(rotationAngleDegree.toFloat(),
                (drawable.bounds.width()/2).toFloat(),
                (drawable.bounds.height()/2).toFloat())
        super.draw(canvas)
        canvas.restore()
    }
}
