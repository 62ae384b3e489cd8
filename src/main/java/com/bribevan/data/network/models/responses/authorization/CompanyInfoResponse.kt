/*
 * Holds a company record that Gson fills from JSON, mapping "_id" to id, and lets it travel
 * between Android components inside a Parcel. writeToParcel writes the fields in declaration
 * order, and the private Parcel constructor reads them back in that same order. Any field that is
 * added, removed or reordered must change in both places at once. Nullable nested objects and
 * lists are prefixed by an int flag, 1 for present and 0 for null, and each nested item is written
 * and read by its own class.
 */
package com.bribevan.data.network.models.responses.authorization

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.SimpleReference
import com.bribevan.data.network.models.responses.OrganizationResponse
import com.bribevan.data.network.models.responses.PhoneResponse
import com.bribevan.data.network.models.responses.RemoteFile
import com.bribevan.data.network.models.responses.SectorResponse

/**
 * Contains information about a company
 */
data class CompanyInfoResponse(
    @SerializedName("_id") override val id: String,
    @SerializedName("name") override val name: String,
    val participants: ArrayList<ParticipantResponse>? = null,
    var accounts: ArrayList<BankAccountResponse>? = null,
    val sector: SectorResponse? = null,
    val organization: OrganizationResponse? = null,
    val city: SimpleReference? = null,
    val country: SimpleReference? = null,
    val address: String? = null,
    val site: String? = null,
    val emailAddresses: ArrayList<String>? = null,
    val phones: ArrayList<PhoneResponse>? = null,
    val rate: Int? = null,
    val settings: SettingsResponse? = null,
    val icon: RemoteFile? = null
) : Parcelable, Identifiable {

    /**
     * The arguments are evaluated left to right, and that order keeps the reads in step with
     * writeToParcel. id and name use !!, so they throw if the Parcel held a null string there.
     */
    private constructor(source: Parcel) : this(
        source.readString()!!,
        source.readString()!!,
        if (source.readInt() == 0) null else
            mutableListOf<ParticipantResponse>().also {
                // The range is built once, so the item count is read a single time. For a flag of
                // 1 and a count of 2, two ParticipantResponse payloads follow. The cast holds
                // because mutableListOf yields an ArrayList on the JVM.
                for (counter in 0 until source.readInt()) {
                    it.add(ParticipantResponse.CREATOR.createFromParcel(source))
                }
            } as ArrayList<ParticipantResponse>,
        if (source.readInt() == 0) null else
            mutableListOf<BankAccountResponse>().also {
                for (counter in 0 until source.readInt()) {
                    it.add(BankAccountResponse.CREATOR.createFromParcel(source))
                }
            } as ArrayList<BankAccountResponse>,
        if (source.readInt() == 0) null else
            SectorResponse.CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else
            OrganizationResponse.CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else
            SimpleReference.CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else
            SimpleReference.CREATOR.createFromParcel(source),
        source.readString(),
        source.readString(),
        source.createStringArrayList(),
        if (source.readInt() == 0) null else
            mutableListOf<PhoneResponse>().also {
                for (counter in 0 until source.readInt()) {
                    it.add(PhoneResponse.CREATOR.createFromParcel(source))
                }
            } as ArrayList<PhoneResponse>,
        if (source.readInt() == 0) null else
            source.readInt(),
        if (source.readInt() == 0) null else
            SettingsResponse.CREATOR.createFromParcel(source),
        if (source.readInt() == 0) null else
            RemoteFile.CREATOR.createFromParcel(source)
    ) {
    }

    /**
     * Fields are written in the exact order the Parcel constructor reads them. A list becomes flag
     * 1, its size, then each item, so two phones become 1, 2, phone, phone, while a null list
     * becomes a lone 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        if (participants == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(participants.size)
            for (item in participants) {
                item.writeToParcel(dest, flags)
            }
        }
        if (accounts == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // accounts is a var, so Kotlin does not smart-cast it after the null check, and !!
            // reads it as non-null.
            dest.writeInt(accounts!!.size)
            for (item in accounts!!) {
                item.writeToParcel(dest, flags)
            }
        }
        if (sector == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            sector.writeToParcel(dest, flags)
        }
        if (organization == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            organization.writeToParcel(dest, flags)
        }
        if (city == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            city.writeToParcel(dest, flags)
        }
        if (country == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            country.writeToParcel(dest, flags)
        }
        // writeString accepts null for address and site, so these need no presence flag.
        // writeStringList and createStringArrayList round-trip a null email list by themselves.
        dest.writeString(address)
        dest.writeString(site)
        dest.writeStringList(emailAddresses)
        if (phones == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(phones.size)
            for (item in phones) {
                item.writeToParcel(dest, flags)
            }
        }
        // rate is a plain Int, so its flag is followed by the raw value rather than a nested
        // payload.
        if (rate == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(rate)
        }
        if (settings == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            settings.writeToParcel(dest, flags)
        }
        if (icon == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            icon.writeToParcel(dest, flags)
        }
    }

    /**
     * Returns 0, declaring no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompanyInfoResponse> = object : Parcelable.Creator<CompanyInfoResponse> {
            override fun createFromParcel(source: Parcel) = CompanyInfoResponse(source)
            override fun newArray(size: Int): Array<CompanyInfoResponse?> = arrayOfNulls(size)
        }
    }
}
