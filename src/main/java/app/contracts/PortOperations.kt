package app.contracts

import com.bribevan.data.network.models.responses.monitor.MultiPortResponse

interface PortOperations {
    /**
     * Both the lists and their elements may be null; check before iterating.
     */
    val loading: ArrayList<MultiPortResponse?>?
    val unloading: ArrayList<MultiPortResponse?>?
}
