/*
 * Sends app log lines to Firebase Crashlytics as breadcrumbs and throwables as recorded
 * exceptions. Each debug line starts with a tag naming the calling class, method and line. Every
 * debug alias funnels into logDebug, which builds the tag from the current stack. Error paths go
 * through logThrowable, which drops any throwable whose message contains one of the ignored
 * fragments. For failed network calls, the request's URL, form field names and header names are
 * logged before the throwable is recorded, so that breadcrumb comes first.
 */
package app.common

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import okhttp3.FormBody
import okhttp3.Request
import retrofit2.Call
import retrofit2.Response

object AppLogger {

    /**
     * Matched as case-sensitive substrings of the throwable message; a throwable with a null
     * message never matches and is always recorded.
     */
    private val ignoredErrors: List<String> = arrayListOf(
            "Invalid Login",
            "SSL handshake",
            "Handshake failed"
    )

    /**
     * Anonymous classes have an empty simple name, so the method climbs to enclosing classes until
     * one has a name; a null class yields an empty string.
     */
    private fun getClassName(clazz: Class<*>?): String {
        var className = ""
        clazz?.let {
            className =
                    if (!TextUtils.isEmpty(it.simpleName)) {
                        it.simpleName
                    } else {
                        getClassName(it.enclosingClass)
                    }
        }

        return className
    }

    /**
     * Walks the current thread's stack. Frames before the first AppLogger frame, which belong to
     * the stack-trace machinery, are skipped, and m is set once an AppLogger frame is seen. The
     * first later frame from another class is the caller, giving a tag such as
     * "[MainActivity:onCreate:42]: ". The startsWith test also covers nested classes of AppLogger.
     * A frame whose class cannot be loaded is skipped, and if no caller is found the tag is "[]:
     * ".
     */
    private fun getCallerTag(): String {
        val callerClassName = AppLogger::class.java.name

        val stElements = Thread.currentThread().stackTrace
        var m = 0

        for (stackTraceElement in stElements) {
            try {
                if (m != 0 && !stackTraceElement.className.startsWith(callerClassName)) {
                    return "[${getClassName(Class.forName(stackTraceElement.className))}" +
                            ":${stackTraceElement.methodName}:${stackTraceElement.lineNumber}]: "
                } else if (stackTraceElement.className.startsWith(callerClassName)) {
                    m = 1
                }
            } catch (cnf: ClassNotFoundException) {
                //ignoring now
            }
        }

        return "[]: "
    }

    private fun logToCrashlytics(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }

    private fun recordException(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    /**
     * Only the names of form fields and headers are written, never their values. A non-form body
     * adds no parameters section, and a null request logs nothing. The message is the error text,
     * then "Link: " and the URL, then the optional sections with one name per line.
     */
    private fun logResponseDetails(response: Request?, errorMessage: String?) {
        response ?: return

        val errorMsg = errorMessage ?: "Unknown error"
        val url = response.url.toString()
        var parameters = StringBuilder()
        var headers = StringBuilder()

        if (response.body is FormBody) {
            val formBody = response.body as FormBody?
            val pCount = formBody?.size ?: 0
            if (pCount > 0) {
                parameters = StringBuilder("\nparameters: ")
                for (p in (0 until pCount)) {
                    parameters.append("\n").append(formBody?.name(p))
                }
            }
        }

        response.headers.let { hcList ->
            val count = hcList.size
            if (count > 0) {
                headers = StringBuilder("\nheaders: ")
                for (p in (0 until count)) {
                    headers.append("\n").append(hcList.name(p))
                }
            }
        }

        val message = "$errorMsg\nLink: $url$parameters$headers"

        logToCrashlytics(message)
    }

    fun logDebug(message: String?) {
        val debugMessage = StringBuilder(getCallerTag()).append(message).toString()

        logToCrashlytics(debugMessage)
    }

    // Other names the screens log debug messages under.
    fun log(message: String?) = logDebug(message)

    fun d(message: String?) = logDebug(message)

    fun debug(message: String?) = logDebug(message)

    fun trace(message: String?) = logDebug(message)

    fun logInfo(message: String?) = logDebug(message)

    fun logWarning(message: String?) = logDebug(message)

    fun logError(throwable: Throwable) = logThrowable(throwable)

    /**
     * Wrapping the text in a new Throwable lets a plain message reach Crashlytics as a recorded
     * exception, subject to the same ignore list.
     */
    fun logMessage(message: String?) {
        logThrowable(Throwable(message))
    }

    fun logThrowable(throwable: Throwable) {
        for (ignoredError in ignoredErrors) {
            if (throwable.message?.contains(ignoredError) == true) return
        }

        recordException(throwable)
    }

    /**
     * The request details are logged before the throwable is recorded, so the breadcrumb comes
     * first; they are written even when the throwable is then ignored.
     */
    fun logCallFailure(call: Call<*>, throwable: Throwable) {
        logResponseDetails(call.request(), throwable.message)

        logThrowable(throwable)
    }

    /**
     * Gives the same output as logDebug; the tag still resolves to the outside caller because all
     * AppLogger frames are skipped.
     */
    fun log2(message: String?) {
        val debugMessage = StringBuilder(getCallerTag()).append(message).toString()

        logToCrashlytics(debugMessage)
    }

    fun logThrowableMessage(throwable: Throwable) {
        log2(throwable.message)
    }

    /**
     * Only logs the request details as a breadcrumb; no exception is recorded.
     */
    fun logResponseError(response: Response<*>, errorMessage: String) {
        logResponseDetails(response.raw().request, errorMessage)
    }
}
