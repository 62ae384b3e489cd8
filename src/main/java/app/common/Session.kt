/*
 * Keeps the signed-in user's session in memory, backs it with SharedPreferences, and announces
 * changes through java.util.Observable. A single instance is created lazily under double-checked
 * locking and loads the flags, token and Gson-serialized profile once in its constructor.
 * authorize stores the token and then hands off to updateProfile, which works out the
 * company-owner flag, saves the profile and tags Crashlytics. logout clears memory, preferences
 * and Crashlytics. The smaller mutators change the profile in place and call saveProfile, which
 * persists it and notifies observers.
 */
package app.common

import android.content.SharedPreferences
import android.text.TextUtils
import androidx.core.content.edit
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.bribevan.data.network.models.responses.authorization.AuthorizationResponse
import com.bribevan.data.network.models.responses.authorization.CompanyInfoResponse
import com.bribevan.data.network.models.responses.authorization.ProfileResponse
import com.bribevan.data.network.models.responses.authorization.SettingsResponse
import java.util.Observable

class Session private constructor(private val preferences: SharedPreferences) : Observable() {

	companion object SessionCompanion {
		@Volatile private var instance: Session? = null

		/**
		 * Only the first caller's SharedPreferences is used; once the instance exists, later
		 * arguments are ignored.
		 */
		fun getInstance(sharedPreferences: SharedPreferences) =
				instance ?: synchronized(Session::class.java) {
					instance ?: Session(sharedPreferences).also { instance = it }
				}
	}

	var isAuthorized: Boolean = false
		private set
	var isCompanyOwner: Boolean = false
		private set

	var token: String? = null
		private set
	private var tokenExpiration: String? = null
	var profile: ProfileResponse? = null
		private set

	init {
		isAuthorized = preferences.getBoolean("PreferencesHelper.SESSION_IS_AUTHORIZED", false)
		isCompanyOwner = preferences.getBoolean("PreferencesHelper.SESSION_IS_COMPANY_OWNER", false)
		token = preferences.getString("PreferencesHelper.SESSION_TOKEN", null)
		tokenExpiration = preferences.getString("PreferencesHelper.SESSION_TOKEN_EXP", null)
		// With no stored profile, fromJson receives null and returns null, so profile starts out
		// null.
		profile = Gson().fromJson(preferences.getString("PreferencesHelper.SESSION_PROFILE", null), ProfileResponse::class.java)
	}

	val company: CompanyInfoResponse?
		get() = profile?.company

	val email: String?
		get() = profile?.email

	val fullName: String?
		get() = profile?.let { String.format("%s %s", it.name, it.surname) }

	val id: String?
		get() = profile?.id

	val name: String?
		get() = profile?.name

	val settings: SettingsResponse?
		get() = profile?.settings

	val surname: String?
		get() = profile?.surname

	fun isApproved(): Boolean {
		return profile?.isApproved == true
	}

	fun isEmailVerified(): Boolean {
		return profile?.isEmailVerified == true
	}

	fun isGdprComplained(): Boolean {
		return profile?.isGdprComplained == true
	}

	fun hasPaidProduct(): Boolean {
		// False when there is no profile or no activeProducts list.
		return profile?.activeProducts?.contains("bribevan:paid") == true
	}

	/**
	 * The response is passed straight to updateProfile, so AuthorizationResponse must be a
	 * ProfileResponse. updateProfile also notifies observers, so this method does not need to.
	 */
	fun authorize(authorizationResponse: AuthorizationResponse) {
		isAuthorized = true
		token = authorizationResponse.token
		tokenExpiration = authorizationResponse.exp

		preferences.edit {
			putBoolean("PreferencesHelper.SESSION_IS_AUTHORIZED", true)
			putString("PreferencesHelper.SESSION_TOKEN", token)
			putString("PreferencesHelper.SESSION_TOKEN_EXP", tokenExpiration)
		}

		updateProfile(authorizationResponse)
	}

	fun logout() {
		isAuthorized = false
		isCompanyOwner = false

		token = null
		tokenExpiration = null
		profile = null

		// Writing the now-null token and expiry removes those keys, because putString with null
		// acts as remove in SharedPreferences.
		preferences.edit {
			putBoolean("PreferencesHelper.SESSION_IS_AUTHORIZED", false)
			putBoolean("PreferencesHelper.SESSION_IS_COMPANY_OWNER", false)

			putString("PreferencesHelper.SESSION_TOKEN", token)
			putString("PreferencesHelper.SESSION_TOKEN_EXP", tokenExpiration)
			putString("PreferencesHelper.SESSION_PROFILE", null)
			putString("PreferencesHelper.KEY_FCM_TOKEN_ON_SERVER", null)
		}

		FirebaseCrashlytics.getInstance().apply {
			setUserId("")
			setCustomKey("UserName", "")
		}

		setChanged()
		notifyObservers()
	}

	fun saveProfile() {
		preferences.edit {
			putString("PreferencesHelper.SESSION_PROFILE", Gson().toJson(profile))
		}

		setChanged()
		notifyObservers()
	}

	override fun notifyObservers() {
		super.notifyObservers()
		AppLogger.logDebug("notify: ${"Session"} was changed, count observers: ${countObservers()}")
	}

	override fun toString(): String {
		// Includes the raw token, so anything that logs this string also logs the token.
		return "Session(isAuthorized=$isAuthorized, isCompanyOwner=$isCompanyOwner, token=$token, tokenExp=$tokenExpiration, profile=$profile)"
	}

	fun updateSettings(response: SettingsResponse?) {
		// Does nothing when there is no profile; otherwise it replaces the settings and persists
		// them.
		profile?.let {
			it.settings = response
			saveProfile()
		}
	}

	fun markGdprComplained() {
		profile?.let {
			it.isGdprComplained = true
			saveProfile()
		}
	}

	fun updateProfile(profileResponse: ProfileResponse) {
		// A profile equal to the current one skips every write, but observers are still notified
		// below either way.
		if (profile == null || profile != profileResponse) {
			profile = profileResponse
			// Owner status comes from finding the participant whose user id matches the profile
			// id. If no participant matches, isCompanyOwner keeps its previous value.
			val participants = if (profileResponse.company != null) profile?.company?.participants else null

			if (participants.isNullOrEmpty()) {
				isCompanyOwner = false
			} else {
				for (response in participants) {
					if (TextUtils.equals(profile?.id, response.user!!.id)) {
						// The role comparison ignores case, so "Owner" and "OWNER" both count as
						// owner.
						isCompanyOwner = "owner".equals(response.role, ignoreCase = true)
						break
					}
				}
			}

			preferences.edit {
				putBoolean("PreferencesHelper.SESSION_IS_COMPANY_OWNER", isCompanyOwner)
				putString("PreferencesHelper.SESSION_PROFILE", Gson().toJson(profile))
			}

			FirebaseCrashlytics.getInstance().apply {
				setUserId(profile?.id ?: "")
				setCustomKey("UserName", fullName ?: "")
			}
		}

		setChanged()
		notifyObservers()
	}

	fun updateName(name: String?, surname: String?) {
		profile?.let {
			// Saves only when the name or surname really changed; TextUtils.equals treats two
			// nulls as equal.
			if (!TextUtils.equals(it.name, name) || !TextUtils.equals(it.surname, surname)) {
				it.name = name
				it.surname = surname
				saveProfile()
			}
		}
	}

	fun updateSubscriptionDate(subscriptionDate: String) {
		profile!!.let {
			// Persists and notifies only when the new end date differs from the stored endAt.
			if (!TextUtils.equals(subscriptionDate, it.endAt)) {
				it.endAt = subscriptionDate
				saveProfile()
			}
		}
	}
}
