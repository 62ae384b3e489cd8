package com.bribevan.custom_views.chat

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.bribevan.R
import java.lang.reflect.Field

/**
 * A layout that renders a message input.
 * It renders an input field, an attachments button and a send button.
 */
class MessageInput @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet
) : RelativeLayout(context, attrs), View.OnClickListener, TextWatcher {

    /**
     * Assigned in initViews, which runs from the init block before any styling.
     */
    private lateinit var inputEditText: EditText
    private lateinit var button:ImageButton
    private lateinit var attachmentButton:ImageButton
    private lateinit var sendButtonSpace:Space
    private lateinit var attachmentButtonSpace:Space
    /**
     * Null until the first text change. initViews fills it with "" so the send path can rely on
     * it.
     */
    private var inputText: CharSequence? = null

    private var attachmentsListener: AttachmentsListener? = null

    private var inputListener: InputListener? = null

    /**
     * Allows to notify a listener when attachments button is clicked
     *
     * @param attachmentsListener - AttachmentsListener interface
     */
    fun setAttachmentsListener(attachmentsListener: AttachmentsListener) {
        this.attachmentsListener = attachmentsListener
    }

    /**
     * Sets the listener that validates the input when the send button is clicked.
     *
     * @param inputListener - [InputListener] interface
     */
    fun setInputListener(inputListener: InputListener) {
        this.inputListener = inputListener
    }

    init {
        applyAttributes(context, attrs)
    }

    //region Initialization

    /**
     * Initializes views with chat_message_input.xml layout file
     *
     * @param context: Context Interface
     */
    private fun initViews(context: Context) {
        inflate(context, R.layout.chat_message_input, this)
        inputEditText = findViewById(R.id.messageInput)
        button = findViewById(R.id.messageSendButton)
        attachmentButton = findViewById(R.id.attachmentButton)
        sendButtonSpace = findViewById(R.id.sendButtonSpace)
        attachmentButtonSpace = findViewById(R.id.attachmentButtonSpace)

        button.setOnClickListener(this)
        attachmentButton.setOnClickListener(this)
        inputEditText.addTextChangedListener(this)
        // Fires onTextChanged after the watcher is attached, so inputText becomes non-null and the
        // send button starts disabled.
        inputEditText.setText("")
    }

    /**
     * Updates views styles according to coming attributes
     *
     * @param context: Context Interface
     * @param attrs:   Attribute Set interface
     */
    private fun applyAttributes(context: Context, attrs: AttributeSet) {
        // Views must be inflated and bound before the style below is applied to them.
        initViews(context)
        val a = ChatInputStyle.fromAttributes(context, attrs)

        //apply properties to input view
        with(inputEditText) {
            maxLines = a.maxLines
            hint = a.hint
            // Goes through onTextChanged again, so the send button state matches the styled
            // initial text.
            setText(a.text)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, a.textSize.toFloat())
            setTextColor(a.textColor)
            setHintTextColor(a.hintTextColor)
            ViewCompat.setBackgroundTintList(this, a.editTextTint)
            setCursor(a.cursorDrawable)
        }

        //apply properties to attachment button
        with(attachmentButton) {
            visibility = if (a.attachmentVisible) View.VISIBLE else View.GONE
            setImageDrawable(a.attachmentIcon)
            layoutParams.width = a.attachmentWidth
            layoutParams.height = a.attachmentHeight
            ViewCompat.setBackgroundTintList(this, a.attachmentTint)
        }
        with(attachmentButtonSpace) {
            visibility = if (a.attachmentVisible) View.VISIBLE else View.GONE
            layoutParams.width = a.attachmentSpaceWidth
        }

        //apply properties to send button
        button.setImageDrawable(a.sendIcon)
        button.layoutParams.width = a.sendWidth
        button.layoutParams.height = a.sendHeight
        ViewCompat.setBackgroundTintList(button, a.sendTint)
        sendButtonSpace.layoutParams.width = a.sendSpaceWidth
        // Style padding is applied only when no side has padding. One explicit side keeps all four
        // explicit values.
        if ((paddingLeft == 0 && paddingRight == 0) && (paddingTop == 0 && paddingBottom == 0)) {
            setPadding(a.paddingLeft, a.paddingTop, a.paddingRight, a.paddingBottom)
        }
    }

    //endregion

    //region Listeners

    /**
     * Notifies the listener that the attachments button was clicked
     */
    private fun notifyAttachmentsClicked() {
        attachmentsListener?.onAttachmentsClicked()
    }

    //endregion

    //region Input

    /**
     * Checks provided input field is valid or not
     * @return true if input validation succeeded, otherwise false.
     */
    private fun canSendInput(): Boolean = inputListener?.onSubmit(inputText!!) == true

    /**
     * Passes the input to the listener and clears the field if it was accepted.
     */
    private fun checkInputAndSubmit() {
        // False when no InputListener is set, so the text is kept. Clearing happens only when the
        // listener accepts the text, and it fires onTextChanged, which disables the send button.
        if (canSendInput()) {
            inputEditText.setText(null)
        }
    }

    //endregion

    private fun setCursor(drawable: Drawable?) {
        // A null drawable keeps the platform cursor.
        if (drawable == null) return

        // Writes private TextView and Editor fields by reflection. Any lookup or access failure is
        // swallowed and the default cursor remains.
        try {
            val drawableResField: Field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            drawableResField.isAccessible = true
            val editorField: Field = TextView::class.java.getDeclaredField("mEditor")
            editorField.isAccessible = true
            val drawableFieldOwner: Any = editorField.get(inputEditText)
            val drawableField: Field = drawableFieldOwner.javaClass.getDeclaredField("mCursorDrawable")
            drawableField.isAccessible = true
            // The editor field holds an array, and the same drawable fills both entries.
            drawableField[drawableFieldOwner] = arrayOf(drawable, drawable)
        } catch (ignored: Exception) {
        }
    }

    //region View.OnClickListener

    override fun onClick(view: View) {
        // This view is the click listener of both buttons, so clicks are routed by id.
        when (view.id) {
            R.id.messageSendButton -> checkInputAndSubmit()
            R.id.attachmentButton -> notifyAttachmentsClicked()
        }
    }

    //endregion

    //region TextWatcher

    override fun afterTextChanged(editable: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        inputText = charSequence
        // Empty, null or whitespace-only text disables sending.
        button.isEnabled = !charSequence?.toString().isNullOrBlank()
    }

    //endregion

    /**
     * Listener for attachments button.
     */
    interface AttachmentsListener {
        /**
         * Notifies a listener when the attachments button has been clicked
         */
        fun onAttachmentsClicked()
    }

    /**
     * Listener for the input action on the [MessageInput].
     */
    interface InputListener {

        /**
         * Invoked when the send button has been clicked.
         *
         * @param input The current input text.
         * @return `true` if the input is valid and the field should be cleared,
         * `false` otherwise.
         */
        fun onSubmit(input: CharSequence):Boolean
    }
}
