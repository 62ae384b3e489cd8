/*
 * Builds the app's shared HTTP stack and turns server replies into exceptions and user-facing
 * text. One OkHttpClient, created when the object is first touched, gzips request bodies, sets the
 * User-Agent, keeps cookies across restarts and can log traffic. Three lazily built Retrofit
 * services share that client and the base address, but only the main service parses with the Gson
 * that carries the custom adapters. Callers pass each Retrofit Response to checkResponse, which
 * either returns true or throws a typed exception. handleApiError then redirects to MainActivity
 * for authorization and subscription failures, and getErrorMessage yields display text for other
 * errors.
 */
package com.bribevan.data.network

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import app.common.AppLogger
import app.common.Session
import app.data.prefs.PreferencesProvider
import app.model.common.FeatureFlags
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.bribevan.R
import com.bribevan.app.App
import com.bribevan.data.network.adapters.CargoResponseDeserializer
import com.bribevan.data.network.adapters.DateDeserializer
import com.bribevan.data.network.adapters.DateSerializer
import com.bribevan.data.network.adapters.DeckVesselFilterDeserializer
import com.bribevan.data.network.adapters.DeckVesselFilterSerializer
import com.bribevan.data.network.adapters.ErrorResponseDeserializer
import com.bribevan.data.network.adapters.MonitorCargoDetailsResponseDeserializer
import com.bribevan.data.network.adapters.MyCargoDetailsResponseDeserializer
import com.bribevan.data.network.adapters.MyCargoResponseDeserializer
import com.bribevan.data.network.adapters.OneMultiPortResponseSerializer
import com.bribevan.data.network.adapters.PortDetailsResponseDeserializer
import com.bribevan.data.network.adapters.PreferencesTemplateDeserializer
import com.bribevan.data.network.adapters.RequestResponseDeserializer
import com.bribevan.data.network.adapters.VesselFullDetailsDeserializer
import com.bribevan.data.network.adapters.VesselResponseDeserializer
import com.bribevan.data.network.exceptions.AuthorizationException
import com.bribevan.data.network.exceptions.ConflictException
import com.bribevan.data.network.exceptions.DetailedApiError
import com.bribevan.data.network.exceptions.NotFoundException
import com.bribevan.data.network.exceptions.SubscriptionException
import com.bribevan.data.network.models.cargo_request.cargo_details.MonitorCargoDetailsResponse
import com.bribevan.data.network.models.cargo_request.cargo_details.MyCargoDetailsResponse
import com.bribevan.data.network.models.preferences.DeckCargoFilter
import com.bribevan.data.network.models.preferences.DeckVesselFilter
import com.bribevan.data.network.models.preferences.PreferencesTemplate
import com.bribevan.data.network.models.responses.BaseResponse
import com.bribevan.data.network.models.responses.ErrorResponse
import com.bribevan.data.network.models.responses.bids.RequestResponse
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import com.bribevan.data.network.models.responses.monitor.OneMultiPortResponse
import com.bribevan.data.network.models.responses.monitor.VesselResponse
import com.bribevan.data.network.models.responses.my_cargo.MyCargoResponse
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.data.network.models.vessel.VesselFullDetails
import com.bribevan.features.home.MainActivity
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.logging.HttpLoggingInterceptor
import okio.BufferedSink
import okio.buffer
import okio.gzip
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.TimeUnit

object ApiClient {

    /**
     * The backend's address. The system property bribevan.api.url points the app at another
     * server (stubs/server in runs and tests); it is read once, when the first service below or
     * SocketConnector needs it, and all of them use it.
     */
    val baseUrl: String by lazy { System.getProperty("bribevan.api.url") ?: "https://cargo-portal.example" }

    /**
     * One Gson shared by defaultRequest and by the error parsing in checkResponse and
     * extractErrorMessage. Date and DeckVesselFilter each get a separate deserializer and
     * serializer. The two TypeToken registrations bind adapters to those exact parameterized
     * types, so a PreferencesTemplate with any other type argument gets Gson's default handling.
     */
    val gson: Gson by lazy {
        GsonBuilder()
            .registerTypeAdapter(ErrorResponse::class.java, ErrorResponseDeserializer())
            .registerTypeAdapter(Date::class.java, DateDeserializer())
            .registerTypeAdapter(Date::class.java, DateSerializer())
            .registerTypeAdapter(CargoResponse::class.java, CargoResponseDeserializer())
            .registerTypeAdapter(MyCargoResponse::class.java, MyCargoResponseDeserializer())
            .registerTypeAdapter(
                MyCargoDetailsResponse::class.java,
                MyCargoDetailsResponseDeserializer()
            )
            .registerTypeAdapter(
                MonitorCargoDetailsResponse::class.java,
                MonitorCargoDetailsResponseDeserializer()
            )
            .registerTypeAdapter(VesselResponse::class.java, VesselResponseDeserializer())
            .registerTypeAdapter(OneMultiPortResponse::class.java, OneMultiPortResponseSerializer())
            .registerTypeAdapter(RequestResponse::class.java, RequestResponseDeserializer())
            .registerTypeAdapter(DeckVesselFilter::class.java, DeckVesselFilterDeserializer())
            .registerTypeAdapter(DeckVesselFilter::class.java, DeckVesselFilterSerializer())
            .registerTypeAdapter(
                object : TypeToken<PreferencesTemplate<DeckVesselFilter>>() {}.type,
                PreferencesTemplateDeserializer(DeckVesselFilter::class.java)
            )
            .registerTypeAdapter(
                object : TypeToken<PreferencesTemplate<DeckCargoFilter>>() {}.type,
                PreferencesTemplateDeserializer(DeckCargoFilter::class.java)
            )
            .registerTypeAdapter(VesselFullDetails::class.java, VesselFullDetailsDeserializer())
            .registerTypeAdapter(PortDetailsResponse::class.java, PortDetailsResponseDeserializer())
            .create()
    }

    /**
     * Built eagerly when ApiClient is first accessed, so App.instance must already exist by then;
     * each Retrofit service captures this client when it is first built. Application interceptors
     * run in the order they were added, so the logger sees the request after gzip and the
     * User-Agent header have been applied.
     */
    var okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .cookieJar(ApiClient.createCookieJar(App.instance))
        .addInterceptor(GzipRequestInterceptor())
        .addInterceptor(UserAgentInterceptor("CargoPortal/1.2.9 (Android " + Build.VERSION.RELEASE + ")"))
        .addInterceptor(
            HttpLoggingInterceptor().apply {
                // At BODY level, headers and bodies are logged; with the flag off nothing is
                // logged. The flag is read once, when the client is built.
                level = if (FeatureFlags.isEnabled) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            }
        )
        .build()
        private set

    /**
     * The only service whose converter uses the gson above, so only its responses pass through the
     * registered deserializers.
     */
    val defaultRequest: BribeVanApi by lazy {
        buildRetrofitWithAdapter(
            baseUrl,
            GsonConverterFactory.create(gson)
        )
            .create(BribeVanApi::class.java)
    }

    /**
     * Chat and calculator services parse with a default Gson, so none of the adapters registered
     * in gson (dates included) apply to their models.
     */
    val chatRequest: ChatApi by lazy {
        buildRetrofit(
            baseUrl
        )
            .create(ChatApi::class.java)
    }

    val calculatorRequests: CalculatorApi by lazy {
        buildRetrofit(
            baseUrl
        )
            .create(CalculatorApi::class.java)
    }

    /**
     * Creates a converter with Gson's defaults, without the custom adapters.
     */
    private fun buildRetrofit(baseUrl: String): Retrofit {
        val converterFactory = GsonConverterFactory.create()
        return buildRetrofitWithAdapter(baseUrl, converterFactory)
    }

    /**
     * Every Retrofit instance gets the same okHttpClient, so all services share cookies, timeouts
     * and interceptors.
     */
    private fun buildRetrofitWithAdapter(
        baseUrl: String,
        converterFactory: Converter.Factory
    ): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(converterFactory)
            .client(okHttpClient)
            .build()
    }

    /**
     * The cast holds because okHttpClient is built with createCookieJar; clear() empties both the
     * in-memory cache and the cookies persisted in SharedPreferences.
     */
    fun clearCookies() {
        (okHttpClient.cookieJar as PersistentCookieJar).clear()
    }

    // Gzips request bodies, except file uploads and requests that already declare an encoding
    class GzipRequestInterceptor : Interceptor {

        /**
         * Compresses the wrapped body while it is written out and keeps the original content type.
         * The body must be non-null, which intercept checks before wrapping.
         */
        class GzipRequestBody(private val body: RequestBody?) : RequestBody() {
            override fun contentType(): MediaType? {
                return body!!.contentType()
            }

            override fun writeTo(sink: BufferedSink) {
                val gzipSink = sink.gzip().buffer()
                body!!.writeTo(gzipSink)
                // Closing flushes the compressor and writes the gzip trailer; without it the
                // server would receive a truncated stream.
                gzipSink.close()
            }

            // The compressed length is unknown in advance
            override fun contentLength(): Long {
                // A length of -1 makes OkHttp send the body with chunked transfer encoding.
                return -1
            }
        }

        private fun gzip(body: RequestBody?): RequestBody {
            return GzipRequestBody(body)
        }

        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val originalRequest = chain.request()
            // Bodyless requests such as GET, and bodies that already declare an encoding, pass
            // through untouched, so a body is never gzipped twice.
            if (originalRequest.body == null || originalRequest.header("Content-Encoding") != null) {
                return chain.proceed(originalRequest)
            }
            // The comparison is against the exact encoded path: "/api/v1/file/upload/" with a
            // trailing slash would still be gzipped. A query string doesn't affect the match.
            if (originalRequest.url.encodedPath != "/api/v1/file/upload") {
                // The header and the replaced body go together so the server knows to inflate it;
                // the HTTP method is kept.
                val compressedRequest = originalRequest.newBuilder()
                    .header("Content-Encoding", "gzip")
                    .method(originalRequest.method, gzip(originalRequest.body))
                    .build()
                return chain.proceed(compressedRequest)
            }
            return chain.proceed(originalRequest)
        }
    }

    class UserAgentInterceptor(private val userAgent: String) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            // header() replaces any User-Agent already on the request instead of adding a second
            // one.
            val requestWithUserAgent = chain.request().newBuilder()
                .header("User-Agent", userAgent)
                .build()
            return chain.proceed(requestWithUserAgent)
        }
    }

    /**
     * Cookies are held in an in-memory SetCookieCache backed by SharedPreferences, so sessions
     * survive app restarts.
     */
    fun createCookieJar(context: Context): PersistentCookieJar {
        return PersistentCookieJar(
            SetCookieCache(),
            SharedPrefsCookiePersistor(context)
        )
    }

    /**
     * An UnknownHostException (the host name could not be resolved) yields the localized
     * connection hint. Any other throwable yields its own message, or "Unknown error!" when it has
     * none.
     */
    fun getErrorMessage(throwable: Throwable): String {
        val message: String
        if (isUnknownHostError(throwable)) {
            message = App.instance.getString(R.string.please_check_internet_connection)
        } else {
            message = if (throwable.message != null) {
                throwable.message!!
            } else {
                "Unknown error!"
            }
        }
        return message
    }

    /**
     * For each error, its message is appended first, then each entry of messages on a new line
     * once the builder holds text. Example: one error with message "Bad cargo" and messages ["Port
     * missing", "Date invalid"] gives "Bad cargo\nPort missing\nDate invalid". If nothing was
     * appended, the fixed fallback is returned.
     */
    private fun buildErrorMessage(errors: List<ErrorResponse>): String {
        val errorMessageBuilder = StringBuilder()

        for (error in errors) {
            if (!TextUtils.isEmpty(error.message)) {
                errorMessageBuilder.append(error.message)
            }
            if (!error.messages.isNullOrEmpty()) {
                for (message in error.messages!!) {
                    if (errorMessageBuilder.isNotEmpty())
                        errorMessageBuilder.append("\n")
                    errorMessageBuilder.append(message)
                }
            }
        }

        if (errorMessageBuilder.isEmpty()) {
            errorMessageBuilder.append("Some error occurred")
        }

        return errorMessageBuilder.toString()
    }

    /**
     * Builds text for a failed response without throwing. It prefers the errors list, then
     * statusText, then the HTTP reason phrase. errorBody().string() consumes the body, so this
     * must be the first and only read of it for that response.
     */
    private fun extractErrorMessage(response: Response<*>): String {
        var errMessage: String? = null
        val errorBody = response.errorBody()
        if (errorBody != null) {
            val answerStr = errorBody.string()
            // Gson returns null for empty body text; the reason phrase is then used, or "Unknown
            // error!" when that is blank.
            val baseResponse = gson.fromJson(answerStr, BaseResponse::class.java)
                ?: return response.message().ifBlank { "Unknown error!" }
            val errors = baseResponse.errors
            if (!errors.isNullOrEmpty()) {
                errMessage = ApiClient.buildErrorMessage(errors)
            } else if (!baseResponse.statusText.isNullOrBlank()) {
                errMessage = baseResponse.statusText
            } else {
                errMessage = response.message()
            }
        }
        // Covers a missing error body and a blank reason phrase; HTTP/2 responses carry no reason
        // phrase at all.
        if (errMessage.isNullOrBlank()) {
            errMessage = "Unknown error!"
        }
        return errMessage!!
    }

    /**
     * Returns true or throws; it never returns false. A successful response with a null body
     * throws unless emptyBody is true, for endpoints that answer with no content. Failures are
     * mapped by status: 401 AuthorizationException, 402 SubscriptionException, 404
     * NotFoundException, 409 ConflictException with the server's text, and any other code a
     * Throwable or DetailedApiError built from the error body. Each failure is logged through
     * AppLogger before it is thrown.
     */
    fun checkResponse(response: Response<*>, emptyBody: Boolean = false): Boolean {
        if (response.isSuccessful) {
            if (response.body() == null) {
                if (!emptyBody) {
                    AppLogger.logResponseError(response, "Answer is empty!")
                    throw Throwable("Answer is empty!")
                }
            }
        } else if (response.raw().code == 401) {
            // Only an authorized session is logged out, so several 401 replies arriving in a row
            // don't call logout again.
            var session =
                Session.getInstance(
                    PreferencesProvider.getDefaultPreferences(
                        App.instance
                    )
                )
            if (session.isAuthorized) session.logout()
            AppLogger.logResponseError(response, response.message())
            throw AuthorizationException("Please sign in")
        } else if (response.raw().code == 402) {
            AppLogger.logResponseError(response, response.message())
            throw SubscriptionException("Payment Required")
        } else if (response.raw().code == 404) {
            AppLogger.logResponseError(response, response.message())
            throw NotFoundException("Not Found")
        } else if (response.raw().code == 409) {
            AppLogger.logResponseError(response, response.message())
            // extractErrorMessage reads the error body itself, so nothing in this branch may read
            // it beforehand.
            throw ConflictException(extractErrorMessage(response))
        } else {
            val errorBody = response.errorBody()
            if (errorBody != null) {
                // The body can be read only once, so the raw text is kept for the parse-failure
                // message below.
                val answerStr = errorBody.string()
                // If Gson can't parse the body, the raw body text becomes the exception message.
                // Empty text parses to null and throws with the reason phrase instead.
                val baseResponse = try {
                    gson.fromJson(answerStr, BaseResponse::class.java)
                } catch (e: Throwable) {
                    AppLogger.logResponseError(response, response.message())
                    throw Throwable(answerStr)
                } ?: run {
                    AppLogger.logResponseError(response, response.message())
                    throw Throwable(response.message())
                }

                val errors = baseResponse.errors
                // With no errors list, statusText wins over the reason phrase. Example: a 500
                // whose body is {"statusText":"Server busy"} throws Throwable("Server busy").
                if (errors.isNullOrEmpty()) {
                    if (!baseResponse.statusText.isNullOrBlank()) {
                        AppLogger.logResponseError(response, baseResponse.statusText)
                        throw Throwable(baseResponse.statusText)
                    } else {
                        AppLogger.logResponseError(response, response.message())
                        throw Throwable(response.message())
                    }
                } else {
                    // DetailedApiError carries the parsed BaseResponse alongside the joined text,
                    // so the individual errors stay available.
                    val errMessage = ApiClient.buildErrorMessage(errors)
                    AppLogger.logResponseError(response, errMessage)
                    throw DetailedApiError(errMessage, baseResponse)
                }
            } else {
                AppLogger.logResponseError(response, response.message())
                throw Throwable(response.message())
            }
        }
        return true
    }

    private fun isUnknownHostError(e: Throwable): Boolean {
        return e is UnknownHostException
    }

    /**
     * Returns false when it has handled the error by redirecting to MainActivity, and true when
     * the caller still has to deal with it. Only AuthorizationException and SubscriptionException
     * are handled. In both cases a long toast on the activity's base context shows the exception's
     * message.
     */
    fun handleApiError(activity: Activity, throwable: Throwable): Boolean {
        if (throwable is AuthorizationException) {
            Toast.makeText(
                activity.baseContext,
                throwable.message,
                Toast.LENGTH_LONG
            ).show()
            val i = Intent(activity, MainActivity::class.java)
            i.action = "OPEN_LOGIN_PAGE"
            // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
            // delivers this intent to it through onNewIntent, instead of starting a new instance.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity.startActivity(i)
            return false
        }
        if (throwable is SubscriptionException) {
            Toast.makeText(
                activity.baseContext,
                throwable.message,
                Toast.LENGTH_LONG
            ).show()
            // Same redirect as for authorization; only the action string differs.
            val i = Intent(activity, MainActivity::class.java)
            i.action = "SHOW_SUBSCRIPTION_REQUIRED"
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity.startActivity(i)
            return false
        }
        return true
    }
}
