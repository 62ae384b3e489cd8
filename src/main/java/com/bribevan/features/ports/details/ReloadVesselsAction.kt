package com.bribevan.features.ports.details

/**
 * Re-fetches the port details through the fragment's view model when invoked.
 */
class ReloadVesselsAction(val portDetailsFragment: PortDetailsFragment) : () -> Unit {

    override fun invoke() {
        portDetailsFragment.viewModelOf().loadDetails()
    }
}
