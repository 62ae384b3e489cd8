/*
 * Signs in against the stub server with a wrong password and checks that the repository hands back
 * the server's field error as a DetailedApiError inside Resource.Failure, keeping the server's
 * message text.
 */
package app.repository

import app.data.Resource
import com.bribevan.data.network.ApiClient
import com.bribevan.data.network.StubBackend
import com.bribevan.data.network.exceptions.DetailedApiError
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthenticationRepositoryTest {

    @Test
    fun wrongPasswordComesBackAsTheServersFieldError() = runBlocking {
        StubBackend.url()

        val result = AuthenticationRepository(ApiClient.defaultRequest).signIn("owner@example.com", "wrong")

        // Both casts throw if the result is a success or a different kind of error, which fails
        // the test.
        val error = (result as Resource.Failure).exception as DetailedApiError
        assertEquals("Wrong email or password", error.message)
    }
}
