/*
 * One row of the route list: either a section title or a selectable port or canal.
 */
package com.bribevan.features.calculator.add_route

import com.bribevan.data.network.models.calculator.PortOrCanalResponse

class RouteItem(
        val portOrCanal: PortOrCanalResponse? = null,
        val title: String? = null,
        val isTitle: Boolean = false
) {

    constructor(title: String) : this(null, title, true)

}
