package app.util

import android.content.Context
import android.text.TextUtils
import android.util.Patterns
import android.widget.EditText
import androidx.lifecycle.LiveData
import app.cargo.freight.DoublePair
import app.common.formatDecimalWithComma
import app.util.ViewUtils.isBlank
import app.util.ViewUtils.textViewToDouble
import app.util.ViewUtils.textViewToDoubleOrNull
import app.util.ViewUtils.textViewToInt
import com.google.android.material.textfield.TextInputLayout
import com.bribevan.R

object FormValidator {

    /**
     * Returns the object itself, so instance.x and FormValidator.x reach the same members.
     */
    val instance: FormValidator get() = this

    fun validateRangeRule(inputLayout: TextInputLayout, editText: EditText, validation: DoublePair) {
        // Uses validation.first and validation.second as inclusive bounds. Blank input is an error
        // here, and focus never moves.
        validateRange(inputLayout, editText, validation.first, validation.second, false, false)
    }


    /**
     * @return true if the field is blank
     */
    fun validateRequired(editText: EditText,
                         errorMsg: CharSequence?,
                         requestFocus: Boolean = true): Boolean {

        // A blank field shows errorMsg, or "required", on the EditText; a filled field clears the
        // EditText error. The result is negated on return, so the caller gets true in the error
        // case.
        val isValid = if (editText.isBlank()) {
            showError(editText, errorMsg, requestFocus)
            false
        } else {
            editText.error = null
            true
        }
        return !isValid
    }

    /**
     * True when validateSpinner fails, meaning the text is blank or the LiveData holds no value.
     */
    fun hasSelectionError(inputLayout: TextInputLayout, editText: EditText, liveData: LiveData<*>): Boolean =
            !validateSpinner(inputLayout, editText, liveData)

    fun isSelectionMissing(inputLayout: TextInputLayout, editText: EditText, liveData: LiveData<*>): Boolean =
            hasSelectionError(inputLayout, editText, liveData)

    /**
     * True when validateRange fails; focus is requested by default.
     */
    fun hasRangeError(inputLayout: TextInputLayout, editText: EditText, validation: DoublePair, allowEmpty: Boolean): Boolean =
            !validateRange(inputLayout, editText, validation.first, validation.second, allowEmpty)

    /**
     * True when the field is blank, with the error shown on the layout.
     */
    fun hasRequiredError(inputLayout: TextInputLayout, editText: EditText, requestFocus: Boolean = true): Boolean =
            !validateRequiredLayout(inputLayout, editText, requestFocus)

    fun hasSpinnerError(inputLayout: TextInputLayout, editText: EditText, requestFocus: Boolean): Boolean =
            hasRequiredError(inputLayout, editText, requestFocus)

    fun isDateMissing(inputLayout: TextInputLayout, editText: EditText): Boolean =
            hasRequiredError(inputLayout, editText)

    fun textsMatch(value1: CharSequence?, value2: CharSequence?): Boolean = TextUtils.equals(value1, value2)

    fun isValidEmail(email: CharSequence?): Boolean {
        // Needs non-empty input that fully matches the platform email pattern.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    fun validateRange(inputLayout: TextInputLayout,
                      editText: EditText,
                      min: Double,
                      max: Double,
                      allowEmpty: Boolean,
                      requestFocus: Boolean = true): Boolean {

        val value = editText.textViewToDoubleOrNull()
        // Blank text is checked first, so an empty field reports "required", or passes when
        // allowed, rather than a range error.
        val isEmpty = editText.isBlank()
        val result: Boolean

        when {
            isEmpty -> {
                if (!allowEmpty) {
                    showLayoutError(inputLayout, editText, "required", requestFocus)
                    result = false
                } else {
                    clearError(inputLayout)
                    result = true
                }
            }
            // Unparseable text gives a null value and reports the range just like an out-of-range
            // number. The bounds are inclusive: with min 1.0 and max 10.0, 10 passes and 10.5
            // fails.
            value == null || value < min || value > max -> {
                val errorText = String.format("%s - %s", min.formatDecimalWithComma(), max.formatDecimalWithComma())
                showLayoutError(inputLayout, editText, errorText, requestFocus)
                result = false
            }
            else -> {
                clearError(inputLayout)
                result = true
            }
        }
        return result
    }

    /**
     * Needs both visible text and a non-null LiveData value, so text typed without a drop-down
     * choice is rejected with its own message. Focus always moves to the field on failure.
     */
    fun validateSpinner(inputLayout: TextInputLayout,
                        editText: EditText,
                        liveData: LiveData<*>): Boolean {

        return when {
            editText.isBlank() -> {
                showLayoutError(inputLayout, editText, "required", true)
                false
            }
            liveData.value == null -> {
                showLayoutError(inputLayout, editText, "Please select value from drop-down menu", true)
                false
            }
            else -> {
                clearError(inputLayout)
                return true
            }
        }
    }

    /**
     *
     * @return true if valid
     */
    fun validateRequiredLayout(inputLayout: TextInputLayout,
                               editText: EditText,
                               requestFocus: Boolean = true): Boolean {
        return if (editText.isBlank()) {
            showLayoutError(inputLayout, editText, "required", requestFocus)
            false
        } else {
            clearError(inputLayout)
            true
        }
    }

    /**
     * Same as validateRequiredLayout, except the caller must pass the focus choice.
     */
    fun validateRequiredField(inputLayout: TextInputLayout, editText: EditText, requestFocus: Boolean): Boolean =
            validateRequiredLayout(inputLayout, editText, requestFocus)

    fun isValidLength(name: CharSequence?): Boolean {
        // Needs at least six characters; null or empty gives false.
        return !TextUtils.isEmpty(name) && name!!.length > 5
    }


    /**
     * Disabling the error as well as clearing its text takes the layout fully out of its error
     * state.
     */
    fun clearError(inputLayout: TextInputLayout) {
        inputLayout.error = null
        inputLayout.isErrorEnabled = false
    }

    fun showError(editText: EditText, errorMsg: CharSequence?, requestFocus: Boolean = true) {
        editText.error = errorMsg ?: "required"
        // Focus moves only when asked for and when the view can take it.
        if (requestFocus && editText.isFocusable) editText.requestFocus()
    }

    fun showLayoutError(inputLayout: TextInputLayout, editText: EditText, errorText: String, requestFocus: Boolean) {
        inputLayout.isErrorEnabled = true
        inputLayout.error = errorText
        if (requestFocus) {
            // When the EditText cannot take focus, the layout's parent is told, through
            // requestChildFocus, that the layout wants focus.
            if (editText.isFocusable) editText.requestFocus() else inputLayout.parent.requestChildFocus(inputLayout, inputLayout)
        }
    }

    /**
     * Flags maxView when its number is greater than minValue, so minValue acts as the upper limit.
     * Equal values pass, and blank text clears the error.
     */
    fun validateMax(context: Context, maxView: EditText, minValue: Double) {
        if (!TextUtils.isEmpty(maxView.text)) {
            val maxValue = maxView.textViewToDouble()
            if (maxValue > minValue) {
                maxView.error = context.getString(R.string.invalid_last_update)
            } else {
                maxView.error = null
            }
        } else {
            maxView.error = null
        }
    }

    /**
     * Needs maxView's number to be strictly greater than minView's, so min 5 with max 5 is
     * flagged. A blank maxView clears the error without reading minView.
     */
    fun validateMaxAboveMin(context: Context, minView: EditText, maxView: EditText) {
        if (!TextUtils.isEmpty(maxView.text)) {
            val maxValue = maxView.textViewToDouble()
            val minValue = minView.textViewToDouble()

            if (maxValue <= minValue) {
                maxView.error = context.getString(R.string.invalid_max_value)
            } else {
                maxView.error = null
            }
        } else {
            maxView.error = null
        }
    }

    /**
     * Same rule as validateMaxAboveMin, but compares the fields as integers.
     */
    fun validateMaxAboveMinLength(context: Context, minView: EditText, maxView: EditText) {
        if (!TextUtils.isEmpty(maxView.text)) {
            val maxValue = maxView.textViewToInt()
            val minValue = minView.textViewToInt()

            if (maxValue <= minValue) {
                maxView.error = context.getString(R.string.invalid_max_value)
            } else {
                maxView.error = null
            }
        } else {
            maxView.error = null
        }
    }

}
