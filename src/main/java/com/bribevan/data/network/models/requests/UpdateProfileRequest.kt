/*
 * Profile update body where every property is optional. id is serialized as "_id", and phones are
 * lists of PhoneAndCodeModel.
 */
package com.bribevan.data.network.models.requests

import com.google.gson.annotations.SerializedName

class UpdateProfileRequest(
    @SerializedName("_id")
    var id: String? = null,
    var company: String? = null,
    var name: String? = null,
    var surname: String? = null,
    var organization: String? = null,
    var site: String? = null,
    var sector: String? = null,
    var address: String? = null,
    var city: String? = null,
    var country: String? = null,
    var phones: ArrayList<PhoneAndCodeModel>? = null,
    var phonesCompany: ArrayList<PhoneAndCodeModel>? = null,
    var emailAddresses: ArrayList<String>? = null,
    var icon: String? = null
) : StringJsonRequest()
