/*
 * Wraps one fragment as a no-argument function that returns that same fragment on every call.
 */
package com.bribevan.features.voyage_offer.request.main

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(
    private val fragment: Fragment
) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
