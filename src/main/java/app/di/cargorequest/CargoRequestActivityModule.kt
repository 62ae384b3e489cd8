/*
 * Reads the cargo request id from CargoRequestActivity's launch intent, and stops injection if it
 * is absent.
 */
package app.di.cargorequest

import com.bribevan.features.cargo_request_details.CargoRequestActivity
import dagger.Module
import dagger.Provides

@Module
class CargoRequestActivityModule {

    @Provides
    fun provideRequestId(activity: CargoRequestActivity): String {
        return activity.intent.getStringExtra("KEY_REQUEST_ID")
            ?: throw RuntimeException("This activity requires requestId!")
    }
}
