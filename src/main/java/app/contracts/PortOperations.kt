package app.contracts

import com.bribevan.data.network.models.responses.monitor.MultiPortResponse

interface PortOperations {
    /**
     * The lists may be null; check before iterating.
     */
    val loading: ArrayList<MultiPortResponse>?
    val unloading: ArrayList<MultiPortResponse>?
}
