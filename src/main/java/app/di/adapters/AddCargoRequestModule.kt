/*
 * Reads the add-cargo screen's PortAndDatesModel from the PortAndDatesFragment's arguments and
 * exposes its port for injection.
 */
package app.di.adapters

import app.cargo.freight.Port
import com.bribevan.features.add_cargo_request.model.PortAndDatesModel
import com.bribevan.features.add_cargo_request.ports.PortAndDatesFragment
import dagger.Module
import dagger.Provides

/**
 * Этот DI модуль достает модель, переданную во фрагмент через аргументы.
 */
@Module
@Suppress("unused")
class AddCargoRequestModule {

    @Provides
    fun providePortAndDatesModel(fragment: PortAndDatesFragment): PortAndDatesModel {
        // Throws RuntimeException when arguments are null or hold no Parcelable under KEY_MODEL.
        return fragment.arguments?.getParcelable("KEY_MODEL")
            ?: throw RuntimeException("Need use newInstance!")
    }

    @Provides
    fun providePort(model: PortAndDatesModel): Port? {
        // The port may be null, so any Port consumer must accept null.
        return model.port
    }
}
