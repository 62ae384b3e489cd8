/*
 * Implements AuthApi by forwarding each call to one BribeVanApi endpoint inside withContext on the
 * IO dispatcher, and wrapping the response with toResultData. No state is kept between calls, so
 * the methods can be called in any order.
 */
package app.repository

import app.common.toResultData
import app.data.Resource
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.models.requests.AuthorizationRequest
import com.bribevan.data.network.models.responses.MessageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AuthenticationRepository(private val api: BribeVanApi) : AuthApi {
    /**
     * A dispatcher, not a scope: each withContext call suspends the caller until the request
     * finishes on the IO pool.
     */
    private val scope = Dispatchers.IO

    override suspend fun signIn(email: String, password: String) = withContext(scope) {
        api.signIn(email, password).toResultData()
    }

    /**
     * authorize sends the request to the sign-up endpoint.
     */
    override suspend fun authorize(authorizationRequest: AuthorizationRequest) = withContext(scope) {
        api.signUp(authorizationRequest).toResultData()
    }

    override suspend fun confirmEmail() = withContext(scope) {
        api.confirmEmail().toResultData()
    }

    override suspend fun resetPassword(email: String): Resource<MessageResponse> =
        withContext(scope) {
            api.requestPasswordReset(email).toResultData()
        }

    override suspend fun validateEmail(email: String): Resource<MessageResponse> =
        withContext(scope) {
            api.validateEmail(email).toResultData()
        }
}
