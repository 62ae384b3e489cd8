/*
 * Captures ArrayList of PortAndDatesModel as a Gson type for restoring port lists.
 */
package com.bribevan.features.add_cargo_request

import com.google.gson.reflect.TypeToken
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel

class PortListType internal constructor() : TypeToken<ArrayList<PortAndDatesModel>>()
