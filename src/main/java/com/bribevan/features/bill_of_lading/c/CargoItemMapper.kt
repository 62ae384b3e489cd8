/*
 * Copies cargo data both ways between network BLCargoItem objects and editable CargoItemEditModel
 * objects. toModels builds one new model per item. applyModels writes the models back into the
 * same items in place, pairing them by index, so both lists must keep the same order. Each
 * measurement is a Pack Bundle holding a value and a unit. On write, a non-null model value fills
 * or creates the bundle, and a null value removes the whole bundle. Only the first dangerous-goods
 * class number goes to the model and back.
 */
package com.bribevan.features.bill_of_lading.c

import com.bribevan.data.network.models.bill_of_lading.BLCargoItem
import com.bribevan.data.network.models.cargo_request.Pack

//convert BLCargoItem to CargoItemEditModel and Vice versa
object CargoItemMapper {
    /**
     * item.packing must be non-null because of the !!. When its pack is null, only the name, the
     * propelled flag and the class number are copied, and every measurement and quantity stays at
     * the model's defaults.
     */
    private fun toModel(item: BLCargoItem): CargoItemEditModel {
        val cargoItemEditModel = CargoItemEditModel()
        cargoItemEditModel.cargoName = item.cargoName
        cargoItemEditModel.propelled = item.isPropelled

        val pack = item.packing!!.pack
        if (pack != null) {
            readUnitsWeight(cargoItemEditModel, pack)
            readUnitsVolume(cargoItemEditModel, pack)
            readUnitHeight(cargoItemEditModel, pack)
            readUnitBeam(cargoItemEditModel, pack)
            readUnitWeight(cargoItemEditModel, pack)
            readUnitLength(cargoItemEditModel, pack)

            cargoItemEditModel.unitsQuantity = pack.unitsQuantity
            cargoItemEditModel.unitsPerBundleQuantity = pack.unitsPerBundleQuantity
            cargoItemEditModel.bundlesQuantity = pack.bundlesQuantity
            val stackable = pack.stackable
            // When the pack has no stackable entry, both the model's stackable flag and its tiers
            // stay null.
            cargoItemEditModel.stackable = stackable?.value
            cargoItemEditModel.tiers = stackable?.tiers
        }

        readClassNumber(cargoItemEditModel, item)
        
        return cargoItemEditModel
    }

    /**
     * Each read helper copies the unit and the value only when the bundle exists, so a missing
     * measurement leaves both model fields untouched.
     */
    private fun readUnitBeam(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        pack.unitBeam?.let {
            cargoItemEditModel.unitBeamUnit = it.unit
            cargoItemEditModel.unitBeam = it.value
        }
    }

    private fun readUnitHeight(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        pack.unitHeight?.let {
            cargoItemEditModel.unitHeightUnit = it.unit
            cargoItemEditModel.unitHeight = it.value
        }
    }

    /**
     * When dangerous is present, its classNumber list must be non-null or the !! throws. An empty
     * list leaves the model's classNumber unset, and only index 0 of a longer list is kept.
     */
    private fun readClassNumber(cargoItemEditModel: CargoItemEditModel, item: BLCargoItem) {
        item.dangerous?.let {
            if (!it.classNumber!!.isEmpty()) {
                cargoItemEditModel.classNumber = it.classNumber!![0]
            }
        }
    }

    private fun readUnitsWeight(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        pack.unitsWeight?.let {
            cargoItemEditModel.unitsWeightUnit = it.unit
            cargoItemEditModel.unitsWeight = it.value
        }
    }

    private fun readUnitWeight(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        pack.unitWeight?.let {
            cargoItemEditModel.unitWeightUnit = it.unit
            cargoItemEditModel.unitWeight = it.value
        }
    }

    private fun readUnitLength(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        pack.unitLength?.let {
            cargoItemEditModel.unitLengthUnit = it.unit
            cargoItemEditModel.unitLength = it.value
        }
    }

    private fun readUnitsVolume(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        pack.unitsVolume?.let {
            cargoItemEditModel.unitsVolumeUnit = it.unit
            cargoItemEditModel.unitsVolume = it.value
        }
    }

    /**
     * Each write helper reuses the existing Bundle, so any other data on it survives, and creates
     * a Bundle only when one is missing. A null model value removes the bundle along with its
     * unit, even if the model still holds a unit. For example, a weight of 12.5 with a unit on a
     * pack that has no bundle creates one Bundle holding both.
     */
    private fun writeUnitsWeight(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        var unitsWeight = pack.unitsWeight
        if (cargoItemEditModel.unitsWeight != null) {
            if (unitsWeight == null) {
                unitsWeight = com.bribevan.data.network.models.cargo_request.Bundle()
                pack.unitsWeight = unitsWeight
            }
            unitsWeight.value = cargoItemEditModel.unitsWeight
            unitsWeight.unit = cargoItemEditModel.unitsWeightUnit
        } else {
            if (unitsWeight != null) {
                pack.unitsWeight = null
            }
        }
    }
    private fun writeUnitWeight(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        var unitWeight = pack.unitWeight
        if (cargoItemEditModel.unitWeight != null) {
            if (unitWeight == null) {
                unitWeight = com.bribevan.data.network.models.cargo_request.Bundle()
                pack.unitWeight = unitWeight
            }
            unitWeight.value = cargoItemEditModel.unitWeight
            unitWeight.unit = cargoItemEditModel.unitWeightUnit
        } else {
            if (unitWeight != null) {
                pack.unitWeight = null
            }
        }
    }

    private fun writeUnitBeam(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        var unitBeam = pack.unitBeam
        if (cargoItemEditModel.unitBeam != null) {
            if (unitBeam == null) {
                unitBeam = com.bribevan.data.network.models.cargo_request.Bundle()
                pack.unitBeam = unitBeam
            }
            unitBeam.value = cargoItemEditModel.unitBeam
            unitBeam.unit = cargoItemEditModel.unitBeamUnit
        } else {
            if (unitBeam != null) {
                pack.unitBeam = null
            }
        }
    }

    private fun writeUnitHeight(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        var unitHeight = pack.unitHeight
        if (cargoItemEditModel.unitHeight != null) {
            if (unitHeight == null) {
                unitHeight = com.bribevan.data.network.models.cargo_request.Bundle()
                pack.unitHeight = unitHeight
            }
            unitHeight.value = cargoItemEditModel.unitHeight
            unitHeight.unit = cargoItemEditModel.unitHeightUnit
        } else {
            if (unitHeight != null) {
                pack.unitHeight = null
            }
        }
    }
    private fun writeUnitLength(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        var unitLength = pack.unitLength
        if (cargoItemEditModel.unitLength != null) {
            if (unitLength == null) {
                unitLength = com.bribevan.data.network.models.cargo_request.Bundle()
                pack.unitLength = unitLength
            }
            unitLength.value = cargoItemEditModel.unitLength
            unitLength.unit = cargoItemEditModel.unitLengthUnit
        } else {
            if (unitLength != null) {
                pack.unitLength = null
            }
        }
    }
    private fun writeUnitsVolume(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        var unitsVolume = pack.unitsVolume
        if (cargoItemEditModel.unitsVolume != null) {
            if (unitsVolume == null) {
                unitsVolume = com.bribevan.data.network.models.cargo_request.Bundle()
                pack.unitsVolume = unitsVolume
            }
            unitsVolume.value = cargoItemEditModel.unitsVolume
            unitsVolume.unit = cargoItemEditModel.unitsVolumeUnit
        } else {
            if (unitsVolume != null) {
                pack.unitsVolume = null
            }
        }
    }

    /**
     * Clearing tiers keeps the Stackable object and only nulls its tiers. Measurement bundles, by
     * contrast, are removed whole.
     */
    private fun writeTiers(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        var stackable = pack.stackable
        if (cargoItemEditModel.tiers != null) {
            if (stackable == null) {
                stackable = com.bribevan.data.network.models.cargo_request.Stackable()
                pack.stackable = stackable
            }
            stackable.tiers = cargoItemEditModel.tiers
        } else {
            if (stackable != null) {
                stackable.tiers = null
            }
        }
    }

    /**
     * A non-null model flag creates the Stackable if needed. A null flag does not remove an
     * existing Stackable; it forces its value to false. When no Stackable exists, nothing is
     * created.
     */
    private fun writeStackableValue(cargoItemEditModel: CargoItemEditModel, pack: Pack) {
        var stackable = pack.stackable
        if (cargoItemEditModel.stackable != null) {
            if (stackable == null) {
                stackable = com.bribevan.data.network.models.cargo_request.Stackable()
                pack.stackable = stackable
            }
            stackable.value = cargoItemEditModel.stackable!!
        } else {
            if (stackable != null) {
                stackable.value = false
            }
        }
    }

    /**
     * Writes a list with one element, so any extra class numbers the item had, which
     * readClassNumber dropped, are lost. A null model value clears the list but keeps the
     * Dangerous object.
     */
    private fun writeClassNumber(model: CargoItemEditModel, item: BLCargoItem) {
        if (model.classNumber != null) {
            var dangerous = item.dangerous
            if (dangerous == null) {
                dangerous = com.bribevan.data.network.models.cargo_request.Dangerous()
                item.dangerous = dangerous
            }
            val classNumbers = ArrayList<Double>()
            classNumbers.add(0, model.classNumber!!)
            dangerous.classNumber = classNumbers
        } else {
            item.dangerous?.classNumber = null
        }
    }

    /**
     * Output keeps the input order, so models[i] belongs to bnItems[i], which is the pairing
     * applyModels relies on.
     */
    fun toModels(bnItems: ArrayList<BLCargoItem>): ArrayList<CargoItemEditModel> {

        val models = ArrayList<CargoItemEditModel>(bnItems.size)

        for (item in bnItems) {
            models.add(toModel(item))
        }

        return models
    }

    /**
     * models must hold at least blItems.size entries, or models[i] throws; extra models are
     * ignored. Each item needs a non-null packing and pack. The list passed in is changed in place
     * and returned as the same instance.
     */
    fun applyModels(blItems: ArrayList<BLCargoItem>, models: ArrayList<CargoItemEditModel>): ArrayList<BLCargoItem> {
        for (i in 0 until blItems.size) {
            val blItem = blItems[i]
            val model = models[i]
            blItem.cargoName = model.cargoName
            // A null propelled value is stored as false, because the item field takes a plain
            // Boolean.
            blItem.isPropelled = model.propelled ?: false

            val pack = blItem.packing!!.pack!!

            writeUnitsWeight(model, pack)
            writeUnitsVolume(model, pack)
            writeUnitHeight(model, pack)
            writeUnitBeam(model, pack)
            writeUnitWeight(model, pack)
            writeUnitLength(model, pack)

            // Quantities are copied directly, so null values in the model overwrite whatever the
            // pack held.
            pack.unitsQuantity = model.unitsQuantity
            pack.unitsPerBundleQuantity = model.unitsPerBundleQuantity
            pack.bundlesQuantity = model.bundlesQuantity

            // Both stackable writers read pack.stackable again, so whichever one runs first
            // creates the object and the other reuses it.
            writeStackableValue(model, pack)
            writeTiers(model, pack)

            writeClassNumber(model, blItem)
        }

        return blItems
    }

}
