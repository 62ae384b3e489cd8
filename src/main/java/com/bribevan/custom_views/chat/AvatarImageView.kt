package com.bribevan.custom_views.chat

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bribevan.R
import java.util.Locale
import java.util.StringTokenizer

/**
 * Draws a circular avatar in layers: a filled border disc, a background disc over it, the image
 * clipped to a circle, then the initials of the name on top.
 */
class AvatarImageView(context: Context, attrs: AttributeSet) :
    AppCompatImageView(context, attrs) {
    private var borderWidth = 0
    private lateinit var paint: Paint
    private lateinit var backgroundPaint: Paint
    private lateinit var borderPaint: Paint
    private lateinit var textPaint: TextPaint
    private val textBounds = Rect()
    private var backgroundColor = 0
    private var viewSize = 0
    private var avatarBitmap: Bitmap? = null
    private var textColor = 0
    private var name: String? = null

    /**
     * converts drawable to bitmap
     *
     * @param drawable: drawable object
     * @return bitmap
     */
    private fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable == null) {
            return null
        }

        // if the drawable is already BitmapDrawable, just convert it
        if (drawable is BitmapDrawable) {
            // Reused as is, so no new bitmap is allocated for this case.
            return drawable.bitmap
        }

        // create a new bitmap with drawn drawable
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth, drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        // The bitmap above needs a positive intrinsic width and height, since Bitmap.createBitmap
        // rejects zero or negative sizes.
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    init {
        initPaints(context, attrs)
    }

    /**
     * Initializes paint objects and style-re-attributes
     *
     * @param context: Context Interface
     * @param attrs:   AttributeSet Interface
     */
    private fun initPaints(context: Context, attrs: AttributeSet) {
        // Paints are created before the styled attributes are read because setBorderColor writes
        // into borderPaint.
        paint = Paint()
        paint.isAntiAlias = true
        borderPaint = Paint()
        borderPaint.isAntiAlias = true
        backgroundPaint = Paint()
        backgroundPaint.isAntiAlias = true
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

        //init variable values
        textColor = Color.GRAY
        backgroundColor = Color.WHITE
        viewSize = (48 * this.context.resources.displayMetrics.density + 0.5f).toInt()
        val array = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageView)
        // Styleable entries are read by raw index. When index 1 is false nothing else is read, so
        // the defaults stay: border width 0, gray text, white background.
        if (array.getBoolean(
                1,
                true
            )
        ) {
            // Default border of 4dp, rounded to the nearest pixel; e.g. density 2.75 gives
            // 4*2.75+0.5 = 11.5, truncated to 11.
            val borderDf = (4 * this.context.resources.displayMetrics.density + 0.5f).toInt()
            setBorderWidth(
                array.getDimensionPixelOffset(
                    3,
                    borderDf
                )
            )
            setBorderColor(
                array.getColor(
                    2,
                    Color.GRAY
                )
            )
            setName(array.getString(4))
            setBackgroundColor(
                array.getColor(
                    0,
                    Color.WHITE
                )
            )
            setTextColor(array.getColor(5, Color.GRAY))
        }
        // Comes after every read, because the TypedArray must not be used once recycled.
        array.recycle()
    }

    /**
     * Calculates height of the view with given measureSpec
     *
     * @param measureSpec required measureSpec of the view
     * @return calculated height
     */
    private fun measureHeight(measureSpec: Int): Int {
        var result = 0
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        result = when (specMode) {
            MeasureSpec.AT_MOST -> specSize
            // Before the first draw viewSize holds the 48dp default set in initPaints; onDraw then
            // sets it from the view's size.
            MeasureSpec.UNSPECIFIED -> viewSize
            MeasureSpec.EXACTLY -> specSize
            else -> viewSize
        }
        // Height gets 2 extra pixels over the chosen size and width does not; e.g. EXACTLY 100 for
        // both measures 100 x 102.
        result = result + 2
        return result
    }

    /**
     * Calculates width of the view with given measureSpec
     *
     * @param measureSpec required measureSpec of the view
     * @return calculated width
     */
    private fun measureWidth(measureSpec: Int): Int {
        var result = 0
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        result = when (specMode) {
            MeasureSpec.AT_MOST -> specSize
            MeasureSpec.UNSPECIFIED -> viewSize
            MeasureSpec.EXACTLY -> specSize
            else -> viewSize
        }
        return result
    }

    /**
     * Updates the border color of the avatar view
     *
     * @param borderColor: new color for the border
     */
    private fun setBorderColor(borderColor: Int) {
        borderPaint.color = borderColor
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // The avatar fits the smaller side of the view.
        viewSize = width
        if (height < viewSize) {
            viewSize = height
        }
        // Radius left inside the border, by integer division; e.g. viewSize 100 and border 11 give
        // 39, so every circle is centered at 50.
        val xPos = (viewSize - borderWidth * 2) / 2
        val yPos = xPos

        //draw border
        canvas.drawCircle(
            xPos + borderWidth.toFloat(),
            yPos + borderWidth.toFloat(),
            (xPos + borderWidth - 4).toFloat(),
            borderPaint
        )
        // The background disc is drawn after the border disc, so only an outer ring stays in the
        // border color; e.g. radii 46 and 35 leave an 11px ring.
        backgroundPaint.color = backgroundColor

        //draw background
        canvas.drawCircle(
            xPos + borderWidth.toFloat(),
            yPos + borderWidth.toFloat(),
            ((viewSize - borderWidth * 2) / 2 - 4).toFloat(),
            backgroundPaint
        )
        avatarBitmap = toBitmap(drawable)

        //draw avatar image
        if (avatarBitmap != null) {
            // Allocated on every draw. The image is stretched to the full square so the shader,
            // anchored at the origin, lines up with the view.
            val avatarScaled =Bitmap.createScaledBitmap(
                avatarBitmap!!,
                viewSize,
                viewSize,
                false
            )
            val shader = BitmapShader(
                avatarScaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
            )
            paint.shader = shader
            canvas.drawCircle(
                xPos + borderWidth.toFloat(),
                yPos + borderWidth.toFloat(),
                ((viewSize - borderWidth * 2) / 2 - 4).toFloat(),
                paint
            )
        }

        //draw initials
        if (name != null) {
            // Initials are drawn over the image when both are set, with text size half the avatar
            // side.
            val initials = getInitials(name)
            textPaint.color = textColor
            textPaint.textSize = (viewSize / 2).toFloat()
            textPaint.getTextBounds(initials, 0, initials.length, textBounds)
            val x = (xPos + borderWidth - textBounds.width() / 2).toFloat()
            val y = (yPos + borderWidth + textBounds.height() / 2).toFloat()
            canvas.drawText(initials, x, y, textPaint)
        }
    }

    /**
     * Overridden method
     *
     * @see android.view.View.onMeasure
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec)
        )
    }

    /**
     * Set the color to be used for the view background.
     *
     * @param backgroundColor The color to use as the background
     */
    override fun setBackgroundColor(backgroundColor: Int) {
        this.backgroundColor = backgroundColor
        requestLayout()
        invalidate()
    }

    /**
     * Updates the width of the border
     *
     * @param borderWidth: new width of the border
     */
    private fun setBorderWidth(borderWidth: Int) {
        this.borderWidth = borderWidth
        requestLayout()
        invalidate()
    }

    fun setName(name: String?) {
        this.name = name
        requestLayout()
        invalidate()
    }

    fun setTextColor(textColor: Int) {
        this.textColor = textColor
        requestLayout()
        invalidate()
    }

    companion object {
        /**
         * Takes first character of the first and second word and returns as string
         *
         * @param name: the name to take the initials from
         * @return initials of the name
         */
        fun getInitials(name: String?): String {
            val builder = StringBuilder()
            if (name != null) {
                // Splits on spaces only, so tabs stay inside a token. At most two letters are
                // kept: "ab cd ef" gives "AC", "ab" gives "A", and a null or blank name gives "".
                val tokens = StringTokenizer(name, " ")
                val j = tokens.countTokens()

                println(j)
                if (tokens.countTokens() > 0) {
                    val fullName = tokens.nextToken()
                    if (fullName.isNotEmpty()) {
                        builder.append(fullName.substring(0, 1))
                    }
                    if (tokens.countTokens() >= 1) {
                        val fullName = tokens.nextToken()
                        if (fullName.isNotEmpty()) {
                            builder.append(fullName.substring(0, 1))
                        }
                    }
                }
            }
            // A fixed locale keeps uppercasing independent of the device language.
            return builder.toString().uppercase(Locale.UK)
        }
    }
}
