/*
 * Creates a Socket.IO client for the backend's v1 namespace, with the token in the connection
 * query. The socket is returned unconnected, or null after a malformed address is logged.
 */
package com.bribevan.data.network

import app.common.AppLogger
import io.socket.client.IO
import io.socket.client.Socket
import java.net.URISyntaxException

object SocketConnector {
    fun connect(token: String): Socket? {
        var socket: Socket? = null
        try {
            val opts = IO.Options()
            opts.query = "token=$token&needInitialUpdate=false"
            socket = IO.socket(ApiClient.baseUrl + "/v1", opts)
        } catch (e: URISyntaxException) {
            AppLogger.logThrowable(e)
        }
        return socket
    }
}
