/*
 * Holds one proposed bunker edit: a required changed Bunker, an optional current Bunker, an id and
 * a pending flag. It can be passed between Android components as a parcel. writeToParcel and
 * CREATOR must keep the same field order: the id, then a 0/1 marker followed by the current bunker
 * only when the marker is 1, then the changed bunker, then pending as an int.
 */
package app.cargo.freight

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.tc_offer.Bunker

class BunkerChange : Parcelable {
    private var id: String? = null
    private var current: Bunker? = null
    private var changed: Bunker

    private var pending = false

    /**
     * Takes the id from the changed bunker and leaves current null, so getCurrent returns null
     * until setCurrent is called.
     */
    constructor(changed: Bunker, pending: Boolean) : this(changed.id, null, changed, pending)

    constructor(id: String? = null, current: Bunker? = null, changed: Bunker, pending: Boolean = false) {
        this.id = id
        this.current = current
        this.changed = changed
        this.pending = pending
    }

    fun getChanged(): Bunker {
        return changed
    }

    fun getCurrent(): Bunker? {
        return current
    }

    fun isPending(): Boolean {
        return pending
    }

    fun setCurrent(current: Bunker?) {
        this.current = current
    }

    fun getId(): String? {
        return id
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // current is a mutable property, so it is copied to a local to let the compiler smart-cast
        // it to non-null.
        val currentBunker = current
        if (currentBunker == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            currentBunker.writeToParcel(dest, flags)
        }
        // changed is written without a marker because it can never be null; createFromParcel
        // therefore reads it unconditionally.
        changed.writeToParcel(dest, flags)
        dest.writeInt(if (pending) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BunkerChange?> = object : Parcelable.Creator<BunkerChange?> {
            override fun createFromParcel(`in`: Parcel): BunkerChange {
                return BunkerChange(
                    `in`.readString(),
                    if (`in`.readInt() == 0) null else Bunker.CREATOR.createFromParcel(`in`),
                    Bunker.CREATOR.createFromParcel(`in`),
                    `in`.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<BunkerChange?> {
                return arrayOfNulls(size)
            }
        }
    }
}
