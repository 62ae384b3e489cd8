package app.common

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import i.b0
import i.s
import retrofit2.d_2

object AppLogger {

    private val ignoredErrors: List<String> = arrayListOf(
            "Invalid Login",
            "SSL handshake",
            "Handshake failed"
    )

    private fun getClassName2(clazz: Class<*>?): String {
        var className = ""
        clazz?.let {
            className =
                    if (!TextUtils.isEmpty(it.simpleName)) {
                        it.simpleName
                    } else {
                        getClassName2(it.enclosingClass)
                    }
        }

        return className
    }

    private fun getCallerTag(): String {
        val callerClassName = AppLogger::class.java.name

        val stElements = Thread.currentThread().stackTrace
        var m = 0

        for (stackTraceElement in stElements) {
            try {
                if (m != 0 && !stackTraceElement.className.startsWith(callerClassName)) {
                    return "[${getClassName2(Class.forName(stackTraceElement.className))}" +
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

    private fun recordException2(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    private fun logResponseDetails(response: b0?, errorMessage: String?) {
        response ?: return

        val errorMsg = errorMessage ?: "Unknown error"
        val url = response.k().toString()
        var parameters = StringBuilder()
        var headers = StringBuilder()

        if (response.a() is s) {
            val formBody = response.a() as s?
            val pCount = formBody?.k() ?: 0
            if (pCount > 0) {
                parameters = StringBuilder("\nparameters: ")
                for (p in (0 until pCount)) {
                    parameters.append("\n").append(formBody?.j(p))
                }
            }
        }

        response.f().let { hcList ->
            val count = hcList.size()
            if (count > 0) {
                headers = StringBuilder("\nheaders: ")
                for (p in (0 until count)) {
                    headers.append("\n").append(hcList.e(p))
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

    fun logMessage(message: String?) {
        logThrowable(Throwable(message))
    }

    fun logThrowable(throwable: Throwable) {
        for (ignoredError in ignoredErrors) {
            if (throwable.message?.contains(ignoredError) != false) return
        }

        recordException2(throwable)
    }

    fun logCallFailure(call: d_2<*>, throwable: Throwable) {
        logResponseDetails(call.e(), throwable.message)

        logThrowable(throwable)
    }

    fun log2(message: String?) {
        val debugMessage = StringBuilder(getCallerTag()).append(message).toString()

        logToCrashlytics(debugMessage)
    }

    fun logThrowableMessage(throwable: Throwable) {
        log2(throwable.message)
    }

    fun logResponseError(response: retrofit2.s<*>, errorMessage: String) {
        logResponseDetails(response.g().E0(), errorMessage)
    }
}
