/*
 * Holds sign-up details gathered across screens and flattens them into an Android Parcel so the
 * draft can travel between components. writeToParcel and createFromParcel must handle the same
 * fields in the same order: the two counted phone lists, the email list, the name, four nullable
 * objects each preceded by a 0/1 presence flag, and finally the country as a self-describing
 * parcelable. All fields are mutable, so callers fill the draft in place before parceling it.
 */
package app.features.authentication.signup

import android.os.Parcel
import android.os.Parcelable
import app.contracts.Identifiable
import com.bribevan.data.db.entities.Organization
import com.bribevan.data.db.entities.Sector
import com.bribevan.data.network.models.requests.PhoneAndCodeModel
import com.bribevan.data.network.models.responses.CityResponse
import com.bribevan.data.network.models.responses.CompanyResponse

class AccountDraft(
    var userPhones: ArrayList<PhoneAndCodeModel> = ArrayList(),
    var companyPhones: ArrayList<PhoneAndCodeModel> = ArrayList(),
    var companyEmails: ArrayList<String> = ArrayList(),
    var companyName: String? = null,
    var company: CompanyResponse? = null,
    var city: CityResponse? = null,
    var sector: Sector? = null,
    var organization: Organization? = null,
    var country: Identifiable? = null
    ) : Parcelable
{
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each phone list is written as its size followed by each item's own record; two phones
        // give 2 and then two records. The reader uses that count to know how many records to
        // rebuild.
        dest.writeInt(userPhones.size)
        for (phone in userPhones) phone.writeToParcel(dest,flags)

        dest.writeInt(companyPhones.size)
        for (phone in companyPhones) phone.writeToParcel(dest,flags)

        dest.writeStringList(companyEmails)
        dest.writeString(companyName)

        // A 0 marks a missing object and a 1 a present one, because the nested object's own record
        // carries no null marker. The reader checks this flag before calling that type's creator.
        if (company == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            company!!.writeToParcel(dest, flags)
        }

        if (city == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            city!!.writeToParcel(dest, flags)
        }

        if (sector == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            sector!!.writeToParcel(dest, flags)
        }

        if (organization == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            organization!!.writeToParcel(dest, flags)
        }
        // writeParcelable stores the concrete class name with the object, so country can be any
        // Parcelable Identifiable, and null needs no separate flag.
        dest.writeParcelable(country,flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    // Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
    // to rebuild it from a Parcel.
    companion object CREATOR : Parcelable.Creator<AccountDraft> {
        override fun createFromParcel(source: Parcel): AccountDraft {

            val userPhonesCount = source.readInt()
            val userPhones = ArrayList<PhoneAndCodeModel>(userPhonesCount)
            for (i in 0 until userPhonesCount)
                userPhones.add(PhoneAndCodeModel.CREATOR.createFromParcel(source))


            val companyPhonesCount = source.readInt()
            val companyPhones = ArrayList<PhoneAndCodeModel>(companyPhonesCount)
            for (i in 0 until companyPhonesCount)
                companyPhones.add(PhoneAndCodeModel.CREATOR.createFromParcel(source))

            val companyEmails = source.createStringArrayList()

            val companyName = source.readString()
            val company = if (source.readInt() == 0) null else CompanyResponse.CREATOR.createFromParcel(source)
            val city = if (source.readInt() == 0) null else CityResponse.CREATOR.createFromParcel(source)
            val sector = if (source.readInt() == 0) null else Sector.CREATOR.createFromParcel(source)
            val organization = if (source.readInt() == 0) null else Organization.CREATOR.createFromParcel(source)
            // AccountDraft's class loader resolves the class name that writeParcelable recorded
            // for country.
            val country =
                source.readParcelable<Identifiable>(AccountDraft::class.java.classLoader)

            return AccountDraft(
                companyPhones = companyPhones,
                userPhones = userPhones,
                companyEmails = companyEmails,
                companyName = companyName,
                company = company,
                city = city,
                sector = sector,
                organization = organization,
                country = country)
        }

        override fun newArray(size: Int): Array<out AccountDraft?> {
            return arrayOfNulls(size)
        }

    }
}
