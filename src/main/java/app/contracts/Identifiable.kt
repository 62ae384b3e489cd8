/*
 * Parcelable item with an optional id and an optional name.
 */
package app.contracts

import android.os.Parcelable

interface Identifiable : Parcelable {
    val id: String?
    val name: String?
}
