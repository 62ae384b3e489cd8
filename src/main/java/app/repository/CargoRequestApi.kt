package app.repository

import app.data.Resource
import com.bribevan.data.network.models.cargo_request.NewCargoRequest

/**
 * @method <b>submitCargoRequest</b> отправляет запрос на создание заявки
 **/
interface CargoRequestApi {
    /**
     * Resource<Void> means callers get only the outcome; there is no body value to use.
     */
    suspend fun submitCargoRequest(
        request: NewCargoRequest
    ): Resource<Void>
}
