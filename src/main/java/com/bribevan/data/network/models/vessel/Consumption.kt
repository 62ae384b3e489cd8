/*
 * Groups optional consumption figures: two nullable doubles, a wind scale and five nullable lists
 * of ConsumptionModel. These are written to a Parcel field by field. Every field is preceded by a
 * presence flag, 1 when set and 0 when null, so createFromParcel can rebuild the nulls. Lists then
 * add their size and each element's ConsumptionModel encoding. The reader consumes flags, sizes
 * and values in the same sequence the writer produces them, so reordering either side shifts every
 * later read.
 */
package com.bribevan.data.network.models.vessel

import android.os.Parcel
import android.os.Parcelable

import com.bribevan.data.network.models.requests.StringJsonRequest

import java.io.Serializable

class Consumption (
        val tpc: Double? = null,
        val tpi: Double? = null,
        val laden: ArrayList<ConsumptionModel>?=null,
        val ballast: ArrayList<ConsumptionModel>?=null,
        val eco: ArrayList<ConsumptionModel>?=null,
        val windScale:Int?=null,
        val portIdle:ArrayList<ConsumptionModel>?=null,
        val portWorking:ArrayList<ConsumptionModel>?=null
) : StringJsonRequest(),Parcelable,Serializable {

    /**
     * For example, tpc = 12.5 and tpi = null write 1, 12.5, 0 before laden's flag. Nothing beyond
     * the 0 flag is written for a null field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (tpc==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(tpc)
        }
        if (tpi==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeDouble(tpi)
        }
        // A non-null list writes 1, its size, then each model, so laden with two entries writes 1,
        // 2 and two ConsumptionModel records. An empty list writes 1, 0 and reads back as an empty
        // list, not null.
        if (laden==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(laden.size)
            for (model in laden) model.writeToParcel(parcel,flags)
        }
        if (ballast==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(ballast.size)
            for (model in ballast) model.writeToParcel(parcel,flags)
        }

        if (eco==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(eco.size)
            for (model in eco) model.writeToParcel(parcel,flags)
        }

        // windScale sits between eco and portIdle in the stream, and createFromParcel places its
        // read between the same two lists.
        if (windScale==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(windScale)
        }

        if (portIdle==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(portIdle.size)
            for (model in portIdle) model.writeToParcel(parcel,flags)
        }

        if (portWorking==null){
            parcel.writeInt(0)
        }else{
            parcel.writeInt(1)
            parcel.writeInt(portWorking.size)
            for (model in portWorking) model.writeToParcel(parcel,flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Consumption> {
        override fun createFromParcel(parcel: Parcel): Consumption {
            // Constructor arguments are evaluated left to right, which keeps the reads in the
            // writer's order. Each argument first reads its flag, then, if the flag is non-zero,
            // its value or its size and elements.
            return Consumption(
                    if (parcel.readInt()==0) null else parcel.readDouble(),
                    if (parcel.readInt()==0) null else parcel.readDouble(),
                    if (parcel.readInt()==0) null else ArrayList<ConsumptionModel>().apply { repeat(parcel.readInt()){
                        this.add(ConsumptionModel.createFromParcel(parcel))
                    } },
                    if (parcel.readInt()==0) null else ArrayList<ConsumptionModel>().apply { repeat(parcel.readInt()){
                        this.add(ConsumptionModel.createFromParcel(parcel))
                    } },
                    if (parcel.readInt()==0) null else ArrayList<ConsumptionModel>().apply { repeat(parcel.readInt()){
                        this.add(ConsumptionModel.createFromParcel(parcel))
                    } },
                    if (parcel.readInt()==0) null else parcel.readInt(),
                    if (parcel.readInt()==0) null else ArrayList<ConsumptionModel>().apply { repeat(parcel.readInt()){
                        this.add(ConsumptionModel.createFromParcel(parcel))
                    } },
                    if (parcel.readInt()==0) null else ArrayList<ConsumptionModel>().apply { repeat(parcel.readInt()){
                        this.add(ConsumptionModel.createFromParcel(parcel))
                    } }
            )
        }

        override fun newArray(size: Int): Array<Consumption?> {
            return arrayOfNulls(size)
        }
    }

}
