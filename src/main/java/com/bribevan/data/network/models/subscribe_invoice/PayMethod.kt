/*
 * Two ways to pay: by credit card or by invoice.
 */
package com.bribevan.data.network.models.subscribe_invoice

enum class PayMethod {
    CREDIT_CARD,
    INVOICE
}
