package app.repository

import app.data.Resource
import com.bribevan.data.network.models.requests.CreateTermsSetRequest
import com.bribevan.data.network.models.requests.UpdateProfileRequest
import com.bribevan.data.network.models.requests.UpdateTermsSetRequest
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.authorization.SettingsResponse
import com.bribevan.data.network.models.responses.limitations.LimitationsResponse
import com.bribevan.data.network.models.responses.limitations.UpdateLimitationRequest
import com.bribevan.data.network.models.responses.limitations.WhiteListState

interface SettingsRepository {
    suspend fun deleteProfile(): Resource<MessageResponse>
    /**
     * Unlike deleteProfile and acceptGdpr, updating or creating a terms set returns a
     * SettingsResponse rather than a message.
     */
    suspend fun updateTermsSet(request: UpdateTermsSetRequest): Resource<SettingsResponse>
    /**
     * Both passwords are Strings, so swapping old and new still compiles; pass them by name.
     */
    suspend fun setNewPassword(
        oldPassword: String,
        newPassword: String
    ): Resource<MessageResponse>

    suspend fun updateWhiteListLimitation(request: UpdateLimitationRequest): Resource<MessageResponse>
    suspend fun updateProfile(request: UpdateProfileRequest): Resource<MessageResponse>
    suspend fun acceptGdpr(): Resource<MessageResponse>
    suspend fun createTermsSet(request: CreateTermsSetRequest): Resource<SettingsResponse>
    suspend fun getLimitations(): Resource<LimitationsResponse>
    suspend fun logout(): Resource<MessageResponse>
    suspend fun updateWhiteList(whiteListState: WhiteListState): Resource<WhiteListState>
    /**
     * This takes the same UpdateLimitationRequest as updateWhiteListLimitation, so the request
     * type alone does not pick between the two calls.
     */
    suspend fun updateBlackListLimitation(request: UpdateLimitationRequest): Resource<MessageResponse>
}
