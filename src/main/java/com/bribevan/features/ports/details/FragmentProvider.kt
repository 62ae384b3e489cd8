/*
 * Wraps one fixed fragment as a no-argument function that returns it on every call.
 */
package com.bribevan.features.ports.details

import androidx.fragment.app.Fragment

class FragmentProvider(val fragment: Fragment) : () -> Fragment {
    override fun invoke(): Fragment = fragment
}
