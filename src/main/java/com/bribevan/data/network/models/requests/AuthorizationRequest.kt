/*
 * A mutable request body with a user's personal and company contact details, credentials, phone
 * lists, extra email addresses and a GDPR consent flag. Every field defaults to null except
 * `gdprComplained`, which defaults to false, so callers set only the fields they need.
 */
package com.bribevan.data.network.models.requests

import java.util.ArrayList

class AuthorizationRequest(
        var name: String? = null,
        var surname: String? = null,
        var email: String? = null,
        var password: String? = null,
        var company: String? = null,
        var sector: String? = null,
        var organization: String? = null,
        var phones: ArrayList<PhoneAndCodeModel>? = null,
        var phonesCompany: ArrayList<PhoneAndCodeModel>? = null,
        var site: String? = null,
        var address: String? = null,
        var city: String? = null,
        var country: String? = null,
        var emailAddresses: ArrayList<String>? = null,
        var gdprComplained: Boolean = false
) : StringJsonRequest()
