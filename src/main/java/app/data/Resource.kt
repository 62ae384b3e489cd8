/*
 * Sealed result type for loading data: Success holds a value, Failure a Throwable, Loading
 * nothing, and covariant R lets the Nothing-typed cases fit any Resource.
 */
package app.data

sealed class Resource<out R> {
    data class Success<out T>(val value: T) : Resource<T>()
    data class Failure(val exception: Throwable) : Resource<Nothing>()
    object Loading : Resource<Nothing>()

    // Throws if this is not a Success.
    val successData: R
        get() = (this as Success<R>).value

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[value=$value]"
            is Failure -> "Failure[exception=$exception]"
            Loading -> "Loading"
        }
    }
}
