/*
 * Runnable that the vessels list adapter posts to its Handler when its lifecycle starts.
 */
package com.bribevan.features.my_cargo_requests.details.vessels_list

class RefreshTimerTask : Runnable {
    override fun run() {
    }
}
