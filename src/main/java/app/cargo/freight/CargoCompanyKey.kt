/*
 * Pairs a cargo request id with an optional company name, and can be passed both as a Parcelable
 * and through Java serialization. The CargoResponse constructor copies the response id and its
 * company's name, and gives a null name when the company is absent.
 */
package app.cargo.freight

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.data.network.models.responses.monitor.CargoResponse
import java.io.Serializable

class CargoCompanyKey : Parcelable, Serializable {
    private val cargoRequestId: String

    private val companyName: String?

    constructor(cargoRequestId: String, companyName: String?) {
        this.cargoRequestId = cargoRequestId
        this.companyName = companyName
    }

    constructor(cargo: CargoResponse) : this(cargo.id, cargo.company?.name)

    fun getCompanyName(): String? {
        return companyName
    }

    fun getCargoRequestId(): String {
        return cargoRequestId
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cargoRequestId)
        dest.writeString(companyName)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CargoCompanyKey?> = object : Parcelable.Creator<CargoCompanyKey?> {
            override fun createFromParcel(`in`: Parcel): CargoCompanyKey {
                // The id is read first with !!, which holds for any parcel written by
                // writeToParcel because cargoRequestId is never null; the name read may be null.
                return CargoCompanyKey(`in`.readString()!!, `in`.readString())
            }

            override fun newArray(size: Int): Array<CargoCompanyKey?> {
                return arrayOfNulls(size)
            }
        }
    }
}
