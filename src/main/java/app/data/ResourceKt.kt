package app.data

/**
 * False for Loading, for Error, and for a Success holding null.
 */
fun Resource<*>.hasData(): Boolean {
    return this is Resource.Success<*> && this.data != null
}
