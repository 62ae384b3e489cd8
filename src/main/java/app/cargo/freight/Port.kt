/*
 * Parcelable port model implementing AreaParentAware, with factories that build it from other
 * AreaParentAware values and from port response types. fromResponses flattens each PortResponse,
 * followed by its sub-ports, into one list. Equality compares every property while the hash uses
 * only id, so ports that are equal also hash alike.
 */
package app.cargo.freight

import android.os.Parcelable
import app.contracts.AreaParentAware
import com.google.gson.annotations.SerializedName
import com.bribevan.data.network.models.responses.ports.PortDetailsResponse
import com.bribevan.data.network.models.responses.ports.PortResponse
import kotlinx.parcelize.Parcelize

@Parcelize
data class Port(
        @SerializedName("_id") override val id: String?,
        override val name: String?,
        val unLoCode: String? = null,
        @SerializedName("subPort") val subPort: Boolean = false,
        override val areaParent: Boolean = false,
        var addedBy: String? = null,
        val active: Boolean = false
) : AreaParentAware, Parcelable {

    companion object factory {
        fun fromPort(port: AreaParentAware) = Port(port.id, port.name, areaParent = port.areaParent)
        /**
         * For example, responses A (sub-ports a1, a2) and B give [A, a1, a2, B]; the sub-ports get
         * subPort true and keep the defaults for areaParent, addedBy and active.
         */
        fun fromResponses(ports: Collection<PortResponse>) = ports.fold(ArrayList<Port>()) { acc: ArrayList<Port>, curr ->
            with(curr) {
                val tmpPort = Port(id, name, unLoCode, areaParent = areaParent, addedBy = addedBy)
                acc.also { acc ->
                    acc.add(tmpPort)
                    subPorts?.forEach { subPort -> acc.add(Port(subPort.id, subPort.name, subPort.unLoCode, true)) }
                }
            }
        }

        fun fromDetails(port: PortDetailsResponse) = with(port) { Port(id, name, unLoCode = unLoCode) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as Port
        if (id != other.id) return false
        if (name != other.name) return false
        if (unLoCode != other.unLoCode) return false
        if (subPort != other.subPort) return false
        if (isAreaParent != other.isAreaParent) return false
        if (addedBy != other.addedBy) return false
        if (active != other.active) return false

        return true
    }

    override fun hashCode(): Int {
        // A null id hashes to 0 through Kotlin's nullable hashCode extension.
        return id.hashCode()
    }

    /**
     * A null name renders as an empty string.
     */
    override fun toString() = name ?: ""
}
