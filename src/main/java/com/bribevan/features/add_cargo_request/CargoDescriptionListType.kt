/*
 * Captures the generic type ArrayList of CargoDescriptionModel so Gson can deserialize the draft's
 * cargo list.
 */
package com.bribevan.features.add_cargo_request

import com.google.gson.reflect.TypeToken
import com.bribevan.features.add_cargo_request.model.CargoDescriptionModel

class CargoDescriptionListType internal constructor() : TypeToken<ArrayList<CargoDescriptionModel>>()
