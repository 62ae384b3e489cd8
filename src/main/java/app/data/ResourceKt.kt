package app.data

/**
 * False for Loading, for Failure, and for a Success holding null.
 */
fun Resource<*>.hasData(): Boolean {
    return this is Resource.Success<*> && this.value != null
}
