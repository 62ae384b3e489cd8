package com.bribevan.data.network.models.subscribe_invoice

import com.bribevan.data.network.models.requests.StringJsonRequest

/**
 * invoiceType is sent as "bribevan" unless a caller passes another value.
 */
class CreateInvoiceRequest(
    val duration: PayPeriod,
    val companyName: String,
    val companyAddress: String,
    val accounts: List<String>,
    val invoiceType: String = "bribevan",
) : StringJsonRequest()
