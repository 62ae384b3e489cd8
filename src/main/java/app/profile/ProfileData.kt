/*
 * Holds the editable profile fields (user and company phones, emails, city, sector, organization,
 * country, photo) with a modified flag, and flattens them to an Android Parcel. The single-value
 * setters raise modified when the new value differs from the old one by equals. The list setters
 * raise it only when the caller passes modified = true. No setter clears it, though modified is a
 * public var. writeToParcel and CREATOR.createFromParcel must agree field by field: nullable
 * objects are preceded by a 0/1 presence int, list counts come before their items, and the flag is
 * the last int.
 */
package app.profile

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.bribevan.data.db.entities.Organization
import com.bribevan.data.db.entities.Sector
import com.bribevan.data.network.models.requests.PhoneAndCodeModel
import com.bribevan.data.network.models.responses.CityResponse
import com.bribevan.data.network.models.responses.RemoteFile

class ProfileData(
    userPhones: ArrayList<PhoneAndCodeModel> = ArrayList(),
    companyPhones: ArrayList<PhoneAndCodeModel>? = null,
    emails: ArrayList<String>? = null,
    city: CityResponse? = null,
    sector: Sector? = null,
    organization: Organization? = null,
    country: Identifiable? = null,
    photo: RemoteFile? = null,
    var modified: Boolean = false
) : Parcelable {

    /**
     * The constructor parameters are stored in properties with private setters, so outside code
     * can change them only through the set methods below, which keep modified up to date.
     */
    var userPhones: ArrayList<PhoneAndCodeModel> = userPhones
        private set

    var companyPhones: ArrayList<PhoneAndCodeModel>? = companyPhones
        private set
    var emails: ArrayList<String>? = emails
        private set
    var city: CityResponse? = city
        private set
    var sector: Sector? = sector
        private set
    var organization: Organization? = organization
        private set
    var country: Identifiable? = country
        private set

    var photo: RemoteFile? = photo
        private set

    /**
     * Stores the given list reference as is; passing modified = false never lowers a flag that is
     * already true.
     */
    fun setUserPhones(userPhones: ArrayList<PhoneAndCodeModel>, modified: Boolean = false) {
        this.userPhones = userPhones
        if (modified) {
            this.modified = true
        }
    }

    fun setEmails(emails: ArrayList<String>?, modified: Boolean = false) {
        this.emails = emails
        if (modified) {
            this.modified = true

        }
    }

    fun setCompanyPhones(companyPhones: ArrayList<PhoneAndCodeModel>, modified: Boolean = false) {
        this.companyPhones = companyPhones
        if (modified) {
            this.modified = true
        }
    }

    /**
     * Uses != (equals), so setting an equal city again, or null over null, leaves modified
     * unchanged; any difference sets it to true for good.
     */
    fun setCity(city: CityResponse?) {
        if (city != this.city) {
            modified = true
        }
        this.city = city
    }

    /**
     * Follows the same rule as setCity; whether two countries count as equal depends on the equals
     * of the runtime Identifiable type.
     */
    fun setCountry(country: Identifiable?) {
        if (country != this.country) {
            modified = true
        }
        this.country = country
    }

    fun setPhoto(photo: RemoteFile?) {
        if (photo != this.photo) {
            modified = true
        }
        this.photo = photo
    }

    fun setOrganization(organization: Organization?) {
        if (organization != this.organization) {
            modified = true
        }
        this.organization = organization
    }

    fun setSector(sector: Sector?) {
        if (sector != this.sector) {
            modified = true
        }
        this.sector = sector
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count is written first, then each phone inline; for example, two phones write 2
        // followed by two item blocks, which createFromParcel reads back by calling
        // PhoneAndCodeModel.CREATOR that many times.
        parcel.writeInt(userPhones.size)
        userPhones.forEach {
            it.writeToParcel(parcel, flags)
        }

        // Writes 0 for null; otherwise it writes 1, the size and then the items, so a null list
        // (0) and an empty list (1, 0) stay distinct after a round trip.
        companyPhones.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach { phoneAndCodeModel ->
                    phoneAndCodeModel.writeToParcel(parcel, flags)
                }
            }
        }
        // writeStringList encodes null itself, and createStringArrayList on the read side turns
        // that back into null, so no presence marker is needed here.
        parcel.writeStringList(emails)

        city.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        sector.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        organization.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }

        // writeParcelable records the concrete class along with the data, so readParcelable can
        // rebuild whichever Identifiable type was stored, using this class's loader.
        parcel.writeParcelable(country, flags)
        photo.let {
            if (it == null) parcel.writeInt(0)
            else {
                parcel.writeInt(1)
                it.writeToParcel(parcel, flags)
            }
        }
        // The flag is written last and restored, so a recreated object still reports unsaved
        // changes.
        parcel.writeInt(if(modified) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileData> = object : Parcelable.Creator<ProfileData> {
            override fun createFromParcel(source: Parcel): ProfileData {
                val userPhones: ArrayList<PhoneAndCodeModel>
                val companyPhones: ArrayList<PhoneAndCodeModel>?
                val emails: java.util.ArrayList<String>?
                val city: CityResponse?
                val sector: Sector?
                val organization: Organization?
                val country: Identifiable?
                val photo: RemoteFile?
                var modified: Boolean

                // Reads must mirror the write order exactly; adding a field to writeToParcel
                // without reading it in the same position here shifts every later read.
                val userPhonesSize = source.readInt()
                userPhones = ArrayList(userPhonesSize)
                for (i in 0 until userPhonesSize)
                    userPhones.add(PhoneAndCodeModel.CREATOR.createFromParcel(source))

                // A 0 marker means null was written; any other value is followed by the size and
                // that many phones.
                companyPhones = if (source.readInt() == 0)
                    null
                else {
                    val companyPhonesSize = source.readInt()
                    val corporatePhones = ArrayList<PhoneAndCodeModel>(companyPhonesSize)
                    for (i in 0 until companyPhonesSize) {
                        corporatePhones.add(PhoneAndCodeModel.CREATOR.createFromParcel(source))
                    }
                    corporatePhones
                }
                emails = source.createStringArrayList()
                city = if (source.readInt() == 0) null else CityResponse.CREATOR.createFromParcel(source)
                sector = if (source.readInt() == 0) null else Sector.CREATOR.createFromParcel(source)
                organization = if (source.readInt() == 0) null else Organization.CREATOR.createFromParcel(source)

                country = source.readParcelable(ProfileData::class.java.classLoader)
                photo = if (source.readInt() == 0) null else RemoteFile.CREATOR.createFromParcel(source)
                modified = if (source.readInt() == 0) false else true
                return ProfileData(
                    userPhones,
                    companyPhones,
                    emails,
                    city,
                    sector,
                    organization,
                    country, photo, modified
                )
            }

            override fun newArray(size: Int): Array<ProfileData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
