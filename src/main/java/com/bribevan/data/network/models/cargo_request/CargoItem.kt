/*
 * Turns a filled-in cargo form description into a `CargoItem` by walking its form fields once.
 * Fields with known names set the military and propelled flags, the dangerous-goods data or the
 * clauses list. Any other name is treated as a path into a `Pack` object, and its value is written
 * there by reflection. That `Pack` is handed to `Packing` before the loop and filled in while the
 * loop runs. `setValueViaReflection` does the type conversion for each reflected write.
 */
package com.bribevan.data.network.models.cargo_request

import android.os.Parcelable
import android.text.TextUtils
import app.common.AppLogger
import app.model.FormField
import app.util.PackingItemLabels
import app.util.ViewUtils
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.requests.StringJsonRequest
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel
import kotlinx.parcelize.Parcelize
import java.io.Serializable
import java.lang.reflect.Field

// CargoItem is a model for cargo item of cargo request details
// cargoName - name of cargo specification
// cargoId - id of cargo specification
// cargoType - cargo info (type of the cargo)
// details - details for cargo
// military - identifies military
// propelled - identifies propelled
// dangerous - contains information about dangerous of cargo
// packing - contains information about packing of cargo
// clauses - clauses for cargo
// packingList - list of packing items
@Parcelize
open class CargoItem(
    var cargoName: String? = null,
    val cargoId: String? = null,
    val cargoType: String? = null,
    val details: Int = 0,
    @SerializedName("military") var isMilitary: Boolean = false,
    @SerializedName("propelled") var isPropelled: Boolean = false,
    var dangerous: Dangerous? = null,
    val packing: Packing? = null,
    val clauses: List<Clause>? = null,
    val packingList: ArrayList<PackingListItem>? = null
) : Parcelable, StringJsonRequest(), Serializable {
    companion object {
        /**
         * A primitive boolean field gets the checkbox value. Any other field gets the select
         * value, or the text value when the select value is empty. The value is parsed when the
         * field's declared type is boxed `Integer` or `Double`; otherwise the string is assigned
         * as is. An empty value leaves the field unchanged.
         */
        private fun setValueViaReflection(any: Any?, field: Field, formField: FormField) {
            // Kotlin properties are backed by private fields, so access must be opened before
            // `setBoolean` or `set` can write them.
            field.isAccessible = true
            try {
                if (field.type == Boolean::class.javaPrimitiveType) {
                    field.setBoolean(any, formField.valueOfCheckbox)
                } else {
                    // For example, a select value of "" with a text value of "12" gives tempValue
                    // "12".
                    val tempValue = if (TextUtils.isEmpty(formField.valueOfSelect)) {
                        formField.valueOfText
                    } else {
                        formField.valueOfSelect
                    }
                    if (!TextUtils.isEmpty(tempValue)) {
                        when (field.type.canonicalName) {
                            "java.lang.Integer" -> field[any] = ViewUtils.shared.parseInt(tempValue)
                            "java.lang.Double" -> field[any] =
                                ViewUtils.shared.parseDouble(tempValue)
                            else -> field[any] = tempValue
                        }
                    }
                }
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }

        /**
         * Builds the item in one pass over `descriptionModel.fields`. `fields` must not be null,
         * because the `!!` on it throws.
         */
        fun createInstance(descriptionModel: CargoDescriptionModel): CargoItem {
            val cargoName: String? = descriptionModel.cargoName
            val cargoNameId: String? = descriptionModel.cargoNameId
            val cargoType: String? = descriptionModel.cargoType?.id
            val details: Int = descriptionModel.details
            var military = false
            var propelled = false
            var dangerous = false
            val dangerousObj = Dangerous()
            val clauses = mutableListOf<Clause>()
            var packingList: ArrayList<PackingListItem>? = null
            // The packing list is kept only when `details` is one of `PackingItemLabels.codes`,
            // and empty items are dropped. If a non-empty list holds only empty items, the result
            // is an empty list rather than null.
            if (PackingItemLabels.codes.contains(details)) {
                val cachePackageList = descriptionModel.packingList
                if (!cachePackageList.isNullOrEmpty()) {
                    packingList = ArrayList()
                    cachePackageList.forEach {
                        if (!it.isEmpty()) {
                            packingList.add(it)
                        }
                    }
                }
            }
            val pack = Pack()
            val packing = Packing(descriptionModel.packingCategory, pack)
            for (formField in descriptionModel.fields!!) {
                // The first matching branch wins. A field matching one of the fixed names is
                // therefore never treated as a clause, even if its parentGroup is "clauses".
                when {
                    TextUtils.equals("[propelled]", formField.name) -> propelled =
                        formField.valueOfCheckbox
                    TextUtils.equals("[military]", formField.name) -> military =
                        formField.valueOfCheckbox
                    TextUtils.equals("[dangerous][value]", formField.name) -> dangerous =
                        formField.valueOfCheckbox
                    // Only index 0 of the dangerous class is read, and it is stored as a
                    // one-element list.
                    TextUtils.equals("[dangerous][class][0]", formField.name) -> {
                        val classArrayList = ArrayList<Double>()
                        classArrayList.add(ViewUtils.shared.parseDouble(formField.valueOfText))
                        dangerousObj.classNumber = classArrayList; }
                    TextUtils.equals("[dangerous][unNumber]", formField.name) -> dangerousObj.unNumber =
                        ViewUtils.shared.parseInt(formField.valueOfText)
                    // Each clause stores its value as a string. A checked box gives "true", and a
                    // null text or select value gives "null". Field types other than the three
                    // listed add no clause.
                    TextUtils.equals(formField.parentGroup, "clauses") -> {
                        when (formField.type) {
                            "checkbox" -> clauses.add(
                                Clause(formField.label, formField.valueOfCheckbox.toString())
                            )
                            "text" -> clauses.add(
                               Clause(formField.label, formField.valueOfText.toString())
                            )
                            "select" -> clauses.add(
                               Clause(formField.label, formField.valueOfSelect.toString())
                            )
                        }
                    }
                    // The pack name comes from the model's packing type, not from the field's own
                    // value. It stays unset when `packing` is null.
                    TextUtils.equals("[name]", formField.name) -> {
                        if (descriptionModel.packing != null) {
                            pack.name = descriptionModel.packing!!.packingType
                        }
                    }
                    else -> {
                        // names like "[field]" or "[group][field]" are resolved on Pack via reflection
                        val stringArray: Array<String> = formField.name.split("]\\[".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                        // Splitting on "][" turns "[weight][value]" into "[weight" and "value]",
                        // so the field is nested. "[length]" stays one piece and becomes "length"
                        // once its brackets are removed.
                        if (stringArray.size == 1) {
                            try {
                                val fieldCurrentClass: Field = pack.javaClass.getDeclaredField(stringArray[0].replace("[", "").replace("]", ""))
                                setValueViaReflection(pack, fieldCurrentClass, formField)
                            } catch (e: java.lang.NoSuchFieldException) {
                                e.printStackTrace()
                            }

                        } else {
                            try {
                                // The leading "[" is stripped from the group part here, and the
                                // trailing "]" from the inner part at the `declaredFieldInner`
                                // lookup below.
                                val fieldCurrentClass: Field = pack.javaClass.getDeclaredField(stringArray[0].replace("[", ""))
                                fieldCurrentClass.isAccessible = true
                                var nestedObject: Any? = fieldCurrentClass.get(pack)

                                // A missing group object is created with its no-arg constructor
                                // and stored back on `pack`. Later fields of the same group then
                                // write into the same instance.
                                if (nestedObject == null) {
                                    nestedObject = Class.forName(fieldCurrentClass.type.name).newInstance()
                                    fieldCurrentClass.set(pack, nestedObject)
                                }

                                val declaredFieldInner: Field = fieldCurrentClass.type.getDeclaredField(stringArray[1].replace("]", ""))
                                setValueViaReflection(nestedObject, declaredFieldInner, formField)

                                // When units are present, the group class must declare a `unit`
                                // field. If it does not, the exception is logged after the value
                                // itself has already been written.
                                if (formField.units != null) {
                                    val unitField: Field = fieldCurrentClass.type.getDeclaredField("unit")
                                    unitField.isAccessible = true
                                    unitField[nestedObject] = formField.units.mt
                                }
                            } catch (e: NoSuchFieldException) {
                                // Each failure is logged and only that field is skipped; the loop
                                // goes on with the remaining fields.
                                AppLogger.logThrowable(e)
                            } catch (e: IllegalAccessException) {
                                AppLogger.logThrowable(e)
                            } catch (e: InstantiationException) {
                                AppLogger.logThrowable(e)
                            } catch (e: ClassNotFoundException) {
                                AppLogger.logThrowable(e)
                            }
                        }
                    }
                }
            }
            // The dangerous data is attached only when the "[dangerous][value]" checkbox was true.
            // Otherwise any class or UN number that was read is dropped. `clauses` is always a
            // list here, possibly empty.
            return CargoItem(
                cargoName = cargoName,
                cargoId = cargoNameId,
                cargoType = cargoType,
                details = details,
                isMilitary = military,
                isPropelled = propelled,
                dangerous = if (dangerous) dangerousObj else null,
                packing = packing,
                clauses = clauses,
                packingList = packingList
            )
        }
    }
}
