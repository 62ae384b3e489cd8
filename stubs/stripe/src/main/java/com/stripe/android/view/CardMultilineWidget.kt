// Stand-in for the Stripe Android SDK (com.stripe:stripe-android): the card entry form (number,
// expiry MM/YY, CVC), three plain text fields.
package com.stripe.android.view

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText
import android.widget.LinearLayout
import com.stripe.android.model.PaymentMethodCreateParams
import java.util.Calendar

/**
 * Lays out three plain text fields and, once the number (Luhn), expiry and CVC check out, returns
 * a PaymentMethodCreateParams holding none of the entered card details, unlike Stripe's widget,
 * whose params carry the card.
 */
class CardMultilineWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val numberField = field("Card number", InputType.TYPE_CLASS_NUMBER)
    private val expiryField = field("MM/YY", InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE)
    private val cvcField = field("CVC", InputType.TYPE_CLASS_NUMBER)

    init {
        orientation = VERTICAL
        addView(numberField)
        addView(expiryField)
        addView(cvcField)
    }

    /** The entered card, or null while the number, expiry or CVC is not valid. */
    val paymentMethodCreateParams: PaymentMethodCreateParams?
        get() {
            val number = numberField.text.toString().filter { it.isDigit() }
            val expiry = Regex("""(\d{1,2})\s*/\s*(\d{2})""").matchEntire(expiryField.text.toString().trim())
            val cvc = cvcField.text.toString().trim()
            if (number.length !in 12..19 || !passesLuhn(number) || expiry == null || !cvc.matches(Regex("""\d{3,4}"""))) {
                return null
            }
            val month = expiry.groupValues[1].toInt()
            val year = 2000 + expiry.groupValues[2].toInt()
            val now = Calendar.getInstance()
            val expired = year < now.get(Calendar.YEAR) ||
                (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1)
            if (month !in 1..12 || expired) return null
            return PaymentMethodCreateParams()
        }

    private fun field(hint: String, type: Int) = EditText(context).apply {
        this.hint = hint
        inputType = type
    }

    private fun passesLuhn(number: String): Boolean {
        val sum = number.reversed().mapIndexed { index, digit ->
            val value = digit - '0'
            if (index % 2 == 1) (value * 2).let { if (it > 9) it - 9 else it } else value
        }.sum()
        return sum % 10 == 0
    }
}
