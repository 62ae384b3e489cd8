package app.data

sealed class Resource<out R> {
    data class Success<out T>(val data: T) : Resource<T>()
    data class Error(val exception: Throwable) : Resource<Nothing>()
    object Loading : Resource<Nothing>()

    // Throws if this is not a Success.
    val successData: R
        get() = (this as Success<R>).data

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            // Loading is an object, so this when covers every subclass of the sealed class.
            Loading -> "Loading"
        }
    }
}
