/*
 * Function object that asks the fragment's view model to repeat its last request each time it is
 * invoked.
 */
package com.bribevan.features.vessel_details.details

class RetryAction(
    private val fragment: VesselDetailsFragment2
) : () -> Unit {
    override fun invoke() {
        retry()
    }

    private fun retry() {
        fragment.viewModel.retryLastRequest()
    }
}
