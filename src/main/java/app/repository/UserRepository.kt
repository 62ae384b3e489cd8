/*
 * Covers account settings: limitation lists, the white list switch, password change, GDPR
 * acceptance, profile edit and deletion, terms sets and logout. Each is a one-line suspend
 * wrapper. The only state is the injected client and a fixed dispatcher, and the calls need no set
 * order.
 */
package app.repository

import app.common.toResultData
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.requests.CreateTermsSetRequest
import com.bribevan.data.network.models.requests.UpdateProfileRequest
import com.bribevan.data.network.models.requests.UpdateTermsSetRequest
import com.bribevan.data.network.models.responses.limitations.UpdateLimitationRequest
import com.bribevan.data.network.models.responses.limitations.WhiteListState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Passes each settings call straight to BribeVanApi on the IO dispatcher and wraps the reply with
 * toResultData.
 */
class UserRepository(
    private val iRequests: BribeVanApi
) : SettingsRepository {

    /**
     * Every method passes this to withContext, so the client runs on Dispatchers.IO while callers
     * resume in their own context. It is fixed here, not injected.
     */
    private val scope: CoroutineDispatcher = Dispatchers.IO

    /**
     * Return types are inferred from toResultData, so changing that extension changes every
     * override's signature.
     */
    override suspend fun getLimitations() = withContext(scope) {
        iRequests.getLimitations().toResultData()
    }

    /**
     * White and black list limitation updates share UpdateLimitationRequest but reach separate
     * client calls.
     */
    override suspend fun updateWhiteListLimitation(request: UpdateLimitationRequest) =
        withContext(scope) {
            iRequests.updateWhiteListLimitation(request)
                .toResultData()
        }

    override suspend fun updateBlackListLimitation(request: UpdateLimitationRequest) =
        withContext(scope) {
            iRequests.updateBlackListLimitation(request)
                .toResultData()
        }

    /**
     * Maps updateWhiteList onto the client's toggleWhiteList and forwards the given state as
     * passed.
     */
    override suspend fun updateWhiteList(request: WhiteListState) =
        withContext(scope) {
            iRequests.toggleWhiteList(request)
                .toResultData()
        }

    /**
     * Logout is only the remote call; no local state is cleared here.
     */
    override suspend fun logout() =
        withContext(scope) {
            iRequests.logout().toResultData()
        }

    /**
     * Both passwords are passed to changePassword old first, then new.
     */
    override suspend fun setNewPassword(oldPassword: String, newPassword: String) =
        withContext(scope) {
            iRequests.changePassword(oldPassword, newPassword)
                .toResultData()
        }

    override suspend fun acceptGdpr() = withContext(scope) {
        iRequests.acceptGdpr().toResultData()
    }

    /**
     * Deletion is a single remote call, and this class holds nothing that needs clearing.
     */
    override suspend fun deleteProfile() = withContext(scope) {
        iRequests.deleteProfile().toResultData()
    }

    override suspend fun updateProfile(updateProfileRequest: UpdateProfileRequest) = withContext(scope) {
        iRequests.updateProfile(updateProfileRequest).toResultData()
    }

    /**
     * Update and create use distinct request types and client calls.
     */
    override suspend fun updateTermsSet(request: UpdateTermsSetRequest) =
        withContext(scope) {
            iRequests.updateTermsSet(request).toResultData()
        }

    override suspend fun createTermsSet(request: CreateTermsSetRequest) =
        withContext(scope) {
            iRequests.createTermsSet(request).toResultData()
        }

}
