/*
 * Callback that receives a possibly null error and a loading flag.
 */
package app.contracts

interface ErrorCallback {
    fun onError(throwable: Throwable?)
    fun setLoading(loading: Boolean)
}
