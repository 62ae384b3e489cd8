/*
 * Declares suspend operations for sign-in, authorization and email or password flows, each
 * returning its response model wrapped in a Resource.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.models.requests.AuthorizationRequest
import com.bribevan.data.network.models.responses.MessageResponse
import com.bribevan.data.network.models.responses.authorization.AuthorizationResponse

/** Contract for authentication and credential management. */
interface AuthApi {

    /**
     * Both this and authorize yield an AuthorizationResponse: this one from a raw login and
     * password, the other from a prepared request object.
     */
    suspend fun signIn(login: String, password: String): Resource<AuthorizationResponse>

    suspend fun authorize(request: AuthorizationRequest): Resource<AuthorizationResponse>

    suspend fun confirmEmail(): Resource<MessageResponse>

    suspend fun resetPassword(email: String): Resource<MessageResponse>

    suspend fun validateEmail(email: String): Resource<MessageResponse>
}
