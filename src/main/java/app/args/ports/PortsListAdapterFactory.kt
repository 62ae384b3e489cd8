/*
 * Builds the ports list adapter with the list fragment itself acting as its listener.
 */
package app.args.ports

import com.bribevan.features.ports.list.PortsListAdapter
import com.bribevan.features.ports.list.PortsListFragment

class PortsListAdapterFactory {

    fun createPortsListAdapter(listener: PortsListFragment): PortsListAdapter {
        return PortsListAdapter(listener)
    }
}
