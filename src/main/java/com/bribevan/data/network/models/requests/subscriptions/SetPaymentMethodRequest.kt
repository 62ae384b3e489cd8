/*
 * Request model that holds one payment method value, built on StringJsonRequest.
 */
package com.bribevan.data.network.models.requests.subscriptions

import com.bribevan.data.network.models.requests.StringJsonRequest

class SetPaymentMethodRequest(val paymentMethod: String) : StringJsonRequest()
