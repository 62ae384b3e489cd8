/*
 * Lets callers ask whether an object currently holds valid data.
 */
package app.contracts

interface Validatable {
    fun isValid(): Boolean
}
