/*
 * Adds an optional token and its expiry to the profile response, and equality covers both.
 */
package com.bribevan.data.network.models.responses.authorization

class AuthorizationResponse(val token: String? = null, val exp: String? = null) : ProfileResponse() {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		// The classes must match exactly, so a plain profile response never equals an
		// authorization response.
		if (javaClass != other?.javaClass) return false
		if (!super.equals(other)) return false

		other as AuthorizationResponse

		if (token != other.token) return false
		if (exp != other.exp) return false

		return true
	}
}
