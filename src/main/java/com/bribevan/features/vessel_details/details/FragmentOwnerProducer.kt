/*
 * Wraps a fragment as a function that returns that same fragment on every call.
 */
package com.bribevan.features.vessel_details.details

import androidx.fragment.app.Fragment

class FragmentOwnerProducer(
    private val fragment: Fragment
) : () -> Fragment {
    override operator fun invoke(): Fragment = fragment
}
