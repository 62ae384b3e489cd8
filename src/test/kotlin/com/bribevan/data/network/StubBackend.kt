package com.bribevan.data.network

import stubs.server.StubServer

/**
 * stubs/server for the tests, on one port per test JVM: bribevan.api.url points ApiClient at it,
 * and ApiClient reads it when its first service is built. fresh() restarts it with newly seeded
 * state on the same port.
 */
object StubBackend {
    private var server: StubServer? = null

    fun url(): String = synchronized(this) {
        System.getProperty("bribevan.api.url") ?: StubServer.start(0).let {
            server = it
            "http://127.0.0.1:${it.port()}".also { url -> System.setProperty("bribevan.api.url", url) }
        }
    }

    fun fresh(): String = synchronized(this) {
        server?.let {
            it.stop()
            server = StubServer.start(it.port())
        }
        url()
    }
}
