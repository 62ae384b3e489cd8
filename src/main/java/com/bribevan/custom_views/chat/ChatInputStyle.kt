/*
 * Reads the MessageInput attributes of a view into fixed values for the chat input's text field,
 * attachment button and send button. fromAttributes is the only way to build one. It turns dp
 * defaults into pixels, falls back to app colours and drawables for anything left out, and
 * recycles the attribute array when done. Padding is always 8dp on each side and is not read from
 * attributes.
 */
package com.bribevan.custom_views.chat

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.bribevan.R

/**
 * How a [MessageInput] looks, read from its attributes; an attribute left out takes the default
 * given here.
 */
class ChatInputStyle private constructor(
    val maxLines: Int,
    val hint: String?,
    val text: String?,
    val textSize: Int,
    val textColor: Int,
    val hintTextColor: Int,
    val editTextTint: ColorStateList?,
    val cursorDrawable: Drawable?,
    val attachmentVisible: Boolean,
    val attachmentIcon: Drawable?,
    val attachmentWidth: Int,
    val attachmentHeight: Int,
    val attachmentTint: ColorStateList?,
    val attachmentSpaceWidth: Int,
    val sendIcon: Drawable?,
    val sendWidth: Int,
    val sendHeight: Int,
    val sendTint: ColorStateList?,
    val sendSpaceWidth: Int,
    val paddingLeft: Int,
    val paddingTop: Int,
    val paddingRight: Int,
    val paddingBottom: Int
) {
    companion object {
        fun fromAttributes(context: Context, attrs: AttributeSet?): ChatInputStyle {
            val density = context.resources.displayMetrics.density
            // Rounds to the nearest pixel: at density 2.75, dp(15) = (41.25 + 0.5).toInt() = 41.
            fun dp(value: Int) = (value * density + 0.5f).toInt()
            // The defaults below apply to any attribute the layout or its style leaves unset.
            val a = context.obtainStyledAttributes(attrs, R.styleable.MessageInput)
            try {
                // Colours used as the defaults for the text and the hint.
                val primaryText = ContextCompat.getColor(context, R.color.primary_text_black)
                val grayText = ContextCompat.getColor(context, R.color.primary_text_gray)
                // The tints and the cursor drawable have no default and stay null when unset. Both
                // icons fall back to app drawables, so they are null only if that lookup also
                // returns null.
                return ChatInputStyle(
                    maxLines = a.getInt(R.styleable.MessageInput_inputMaxLines, 5),
                    hint = a.getString(R.styleable.MessageInput_inputHint),
                    text = a.getString(R.styleable.MessageInput_inputText),
                    textSize = a.getDimensionPixelSize(R.styleable.MessageInput_inputTextSize, dp(15)),
                    textColor = a.getColor(R.styleable.MessageInput_inputTextColor, primaryText),
                    hintTextColor = a.getColor(R.styleable.MessageInput_inputHintColor, grayText),
                    editTextTint = a.getColorStateList(R.styleable.MessageInput_inputTint),
                    cursorDrawable = a.getDrawable(R.styleable.MessageInput_inputCursorDrawable),
                    attachmentVisible = a.getBoolean(R.styleable.MessageInput_showAttachmentButton, false),
                    attachmentIcon = a.getDrawable(R.styleable.MessageInput_attachmentButtonIcon)
                        ?: ContextCompat.getDrawable(context, R.drawable.ic_add_circle_gray_32),
                    attachmentWidth = a.getDimensionPixelSize(R.styleable.MessageInput_attachmentButtonWidth, dp(40)),
                    attachmentHeight = a.getDimensionPixelSize(R.styleable.MessageInput_attachmentButtonHeight, dp(40)),
                    attachmentTint = a.getColorStateList(R.styleable.MessageInput_attachmentButtonTint),
                    attachmentSpaceWidth = a.getDimensionPixelSize(R.styleable.MessageInput_attachmentButtonMargin, dp(8)),
                    sendIcon = a.getDrawable(R.styleable.MessageInput_inputButtonIcon)
                        ?: ContextCompat.getDrawable(context, R.drawable.circle_bg),
                    sendWidth = a.getDimensionPixelSize(R.styleable.MessageInput_inputButtonWidth, dp(40)),
                    sendHeight = a.getDimensionPixelSize(R.styleable.MessageInput_inputButtonHeight, dp(40)),
                    sendTint = a.getColorStateList(R.styleable.MessageInput_inputButtonTint),
                    sendSpaceWidth = a.getDimensionPixelSize(R.styleable.MessageInput_inputButtonMargin, dp(8)),
                    paddingLeft = dp(8),
                    paddingTop = dp(8),
                    paddingRight = dp(8),
                    paddingBottom = dp(8)
                )
            } finally {
                // Runs even if a read throws, so the array is always recycled; none of its values
                // may be read after this.
                a.recycle()
            }
        }
    }
}
