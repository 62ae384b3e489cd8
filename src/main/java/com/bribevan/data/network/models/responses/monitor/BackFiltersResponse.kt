/*
 * Groups optional loading, unloading and open port filter blocks from the server; each block holds
 * nullable id and name lists and child port ids read from the childs key.
 */
package com.bribevan.data.network.models.responses.monitor

import com.google.gson.annotations.SerializedName

class BackFiltersResponse(
    @SerializedName("loadingPortsInfo")
    val loadingPortInfo: PortInfoResponse? = null,
    @SerializedName("unloadingPortsInfo")
    val unloadingPortInfo: PortInfoResponse? = null,
    @SerializedName("openPortsInfo")
    val openPortInfo: PortInfoResponse? = null
){
    class PortInfoResponse(
        @SerializedName("_id")
        val id: ArrayList<String>?,
        @SerializedName("name")
        val name: ArrayList<String>?,
        @SerializedName("childs")
        val portsId: List<String>
    )
}
