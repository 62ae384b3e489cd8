/*
 * Holds a voyage cost breakdown and flattens it into an Android Parcel so it can pass between
 * components. The breakdown is a total amount, the cargo and rotation lists, an ops cost, a fuel
 * consumption, and nine per-category doubles. writeToParcel writes every field in a fixed order
 * and puts each list's size in front of its items. CREATOR reads them back in that same order and
 * feeds them to the constructor's positional parameters. Nested objects write themselves with
 * their own writeToParcel and are rebuilt by their own CREATOR.
 */
package com.bribevan.features.calculator.total

import android.os.Parcel
import android.os.Parcelable
import com.bribevan.features.calculator.cargo.CargoItem2
import com.bribevan.features.calculator.consumptions.FuelPriceConsumption
import com.bribevan.features.calculator.ops_cost.OpsCost
import com.bribevan.features.calculator.rotation.Rotation

class CalcTotal(
  var amount: Double = .0,
  var cargoes: ArrayList<CargoItem2> = arrayListOf(),
  var rotations: ArrayList<Rotation> = arrayListOf(),
  var opsCost: OpsCost = OpsCost(),
  var consumptions: FuelPriceConsumption = FuelPriceConsumption(),
  var voyageDays: Double = .0,
  var portCharge: Double = .0,
  var tolls: Double = .0,
  var pilotage: Double = .0,
  var bunkers: Double = .0,
  var crew: Double = .0,
  var insurance: Double = .0,
  var maintenance: Double = .0,
  var overhead: Double = .0,
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeDouble(amount)
    // The count tells the reader how many CargoItem2 entries to rebuild; an empty list writes 0
    // and reads back as an empty list.
    writeInt(cargoes.size)
    this@CalcTotal.cargoes.forEach {
      it.writeToParcel(dest, flags)
    }
    writeInt(rotations.size)
    this@CalcTotal.rotations.forEach {
      it.writeToParcel(dest, flags)
    }
    // No presence marker is written because both properties are non-null and always have an object
    // to write.
    opsCost.writeToParcel(dest, flags)
    consumptions.writeToParcel(dest, flags)
    writeDouble(voyageDays)
    writeDouble(portCharge)
    writeDouble(tolls)
    writeDouble(pilotage)
    writeDouble(bunkers)
    writeDouble(crew)
    writeDouble(insurance)
    writeDouble(maintenance)
    writeDouble(overhead)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<CalcTotal> = object : Parcelable.Creator<CalcTotal> {
      override fun createFromParcel(source: Parcel): CalcTotal {
        // Arguments are positional, so the read order must mirror writeToParcel exactly;
        // reordering two double writes would shift values silently, for example putting tolls into
        // portCharge.
        return CalcTotal(
          source.readDouble(),
          ArrayList<CargoItem2>().apply {
            repeat(source.readInt()) {
              this.add(CargoItem2.CREATOR.createFromParcel(source))
            }
          },
          ArrayList<Rotation>().apply {
            repeat(source.readInt()) {
              this.add(Rotation.CREATOR.createFromParcel(source))
            }
          },
          OpsCost.CREATOR.createFromParcel(source),
          FuelPriceConsumption.CREATOR.createFromParcel(source),
          source.readDouble(),
          source.readDouble(),
          source.readDouble(),
          source.readDouble(),
          source.readDouble(),
          source.readDouble(),
          source.readDouble(),
          source.readDouble(),
          source.readDouble()
        )
      }

      override fun newArray(size: Int): Array<CalcTotal?> {
        return arrayOfNulls(size)
      }
    }
  }
}
