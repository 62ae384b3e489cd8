/*
 * Reads the request id string extra from the activity's launching intent, throwing when the extra
 * is missing so callers never receive null.
 */
package app.args.cargodetails

import com.bribevan.features.my_cargo_requests.details.MyCargoRequestActivity

class MyCargoRequestIntentReader {

    fun readRequestId(activity: MyCargoRequestActivity): String {
        return activity.intent.getStringExtra("KEY_REQUEST_ID")
                ?: throw RuntimeException("This activity requires KEY_REQUEST_ID!")
    }

}
