/*
 * Reads the port id and the show-as-changed flag from a port details fragment's arguments.
 */
package app.args.ports

import com.bribevan.features.ports.details.PortDetailsFragment

class PortDetailsArgs {

    fun readPortId(fragment: PortDetailsFragment): String {
        return fragment.arguments?.getString("KEY_PORT_ID")
                ?: throw RuntimeException("PortDetailsFragment - Need use newInstance!")
    }

    fun readShowAsChanged(fragment: PortDetailsFragment): Boolean {
        // Yields false both when the arguments are null and when the key is absent.
        return fragment.arguments?.getBoolean("KEY_SHOW_AS_CHANGED") ?: false
    }

}
