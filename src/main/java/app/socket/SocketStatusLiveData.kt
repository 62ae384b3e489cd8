/*
 * Publishes the socket connection state as one shared LiveData fed by local broadcasts. While it
 * has active observers, it listens for ACTION_SOCKET_EVENT intents and maps the SOCKET_EVENT
 * extra: connected sets true and connect_error sets false. Any other value leaves the state
 * unchanged.
 */
package app.socket

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.bribevan.services.SocketService

class SocketStatusLiveData private constructor(private val broadcastManager: LocalBroadcastManager) : LiveData<Boolean?>() {
    private val filter: IntentFilter
    private val receiver: BroadcastReceiver

    init {
        filter = IntentFilter("ACTION_SOCKET_EVENT")
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val status = intent.getStringExtra("SOCKET_EVENT")
                if (status == "connected") {
                    this@SocketStatusLiveData.value = true
                } else if (status == "connect_error") {
                    this@SocketStatusLiveData.value = false
                }
            }
        }
    }

    /**
     * Sets the value from SocketService before registering the receiver, so a new observer sees
     * the current state instead of waiting for the next broadcast.
     */
    override fun onActive() {
        value = SocketService.isConnected()
        broadcastManager.registerReceiver(receiver, filter)
    }

    /**
     * Unregisters when the last observer leaves, so broadcasts during inactive periods are missed;
     * the next onActive sets the value again to make up for them.
     */
    override fun onInactive() {
        broadcastManager.unregisterReceiver(receiver)
    }

    companion object {
        private var instance: SocketStatusLiveData? = null
        fun from(context: Context): SocketStatusLiveData {
            val broadcastManager = LocalBroadcastManager
                    .getInstance(context.applicationContext)
            return obtain(broadcastManager)
        }

        /**
         * The first call fixes the broadcast manager for good; later calls return the cached
         * instance and ignore their argument.
         */
        fun obtain(broadcastManager: LocalBroadcastManager): SocketStatusLiveData {
            val cached = instance
            if (cached != null) return cached
            instance = SocketStatusLiveData(broadcastManager)
            return instance!!
        }
    }
}
