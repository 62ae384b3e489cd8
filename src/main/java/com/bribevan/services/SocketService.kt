/*
 * Keeps one Socket.IO connection in a bound Android service and turns named server events into
 * local broadcasts or chat-sync calls. connectSocket fills eventHandlers with one listener per
 * event name and attaches them all to a new socket. disconnectSocket detaches those same
 * listeners, clears the map and drops the socket. Event handlers log the first argument and either
 * broadcast it under action "ACTION_SOCKET_EVENT" or pass it to chatSyncUtils in a coroutine.
 * Lifetime is set by binding: onCreate connects and schedules a stop after three minutes, binding
 * cancels that stop, and unbinding schedules it again.
 */
package com.bribevan.services

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import androidx.collection.ArrayMap
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.AppLogger
import app.common.NotificationHelper
import app.common.Session
import app.common.UiHelper
import com.bribevan.data.network.ChatSyncUtils
import com.bribevan.data.network.SocketConnector
import com.bribevan.data.network.SyncWorker
import dagger.android.DaggerService
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Acts as its own CoroutineScope, so every launch in the handlers runs on Dispatchers.Default
 * under one SupervisorJob. A failing child therefore does not cancel its siblings, and onDestroy
 * cancels them all at once.
 */
class SocketService : DaggerService(), CoroutineScope {

    companion object {
        /**
         * Lives in the companion, so there is one value per process and it can be read without
         * binding. It is set true in onCreate and false in onDestroy.
         */
        private var running: Boolean = false
        fun isRunning(): Boolean = running

        /**
         * Set true only by the server's "connected" event, not by the socket-level "connect". It
         * is set false on disconnect, connect_error or connect_timeout, and whenever
         * disconnectSocket runs.
         */
        private var connected: Boolean = false
        fun isConnected(): Boolean = connected

        /**
         * These helpers are private extensions on SocketService declared inside the companion.
         * Each one acts on the instance it is called on and can reach that instance's private
         * members, such as socket.
         */
        private fun SocketService.getSocket(): Socket? {
            return socket
        }

        private fun SocketService.restart() {
            restartSocket()
        }

        /**
         * Order matters here. disconnectSocket detaches and clears the old listeners before
         * connectSocket refills the map and builds a new socket. Reversing it would leave the old
         * socket's listeners attached while their map entries are overwritten. The disconnect also
         * broadcasts "connect_error", so receivers see an error event during every restart.
         */
        private fun SocketService.restartSocket() {
            disconnectSocket()
            connectSocket()
        }

        private fun SocketService.stopService() {
            stopSelf()
        }

        /**
         * Every broadcast from this service uses the same action and carries the event name in
         * "SOCKET_EVENT". Receivers filter on the action and then branch on that extra.
         */
        private fun SocketService.createEventIntent(event: String): Intent {
            val intent = Intent("ACTION_SOCKET_EVENT")
            intent.putExtra("SOCKET_EVENT", event)
            return intent
        }

        /**
         * Runs only for an authorized user with a verified email. On first use it initializes
         * chats and then their messages. Otherwise it downloads chat changes and then resends
         * unsynced messages over the current socket. Any throwable, including one from socket!!
         * when the socket was dropped before the coroutine ran, is logged and stops there.
         */
        private fun SocketService.updateChatInfo() {
            if (session.isAuthorized && session.isEmailVerified()) {
                launch {
                    try {
                        if (chatSyncUtils.needsInitialization()) {
                            chatSyncUtils.chatInitialization()
                            chatSyncUtils.messagesInitialization()
                        } else {
                            chatSyncUtils.downloadChatChanges()
                            chatSyncUtils.sendNotSyncedMessages(socket!!)
                        }
                    } catch (throwable: Throwable) {
                        AppLogger.logThrowable(throwable)
                    }
                }
            }
        }


        /**
         * Chat events are not broadcast. The first argument's text is handed to chatSyncUtils on a
         * background coroutine, and an empty argument list is ignored.
         */
        private fun SocketService.handleChatMessages(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_CHAT_MESSAGES_RECEIVE: $message")
                launch {
                    chatSyncUtils.updateMessagesFromJson(message)
                }
            }
        }

        /**
         * Same pattern as chat messages: room-change text goes to chatSyncUtils, and nothing
         * happens when there are no arguments.
         */
        private fun SocketService.handleChatRooms(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_CHAT_ROOMS_CHANGED: $message")
                launch {
                    chatSyncUtils.chatRoomsChanged(message)
                }
            }
        }

        /**
         * Incremental chat updates follow the same route, with the first argument's text passed to
         * chatSyncUtils.incrementalUpdate.
         */
        private fun SocketService.handleChatIncrementalUpdate(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_CHAT_INCREMENTAL_UPDATE: $message")
                launch {
                    chatSyncUtils.incrementalUpdate(message)
                }
            }
        }

        /**
         * Only logs. The connected flag and chat sync wait for the server's own "connected" event.
         */
        private fun SocketService.handleConnect(args: Array<Any>) {
            val count = args.size
            if (count > 0)
                AppLogger.logDebug("Socket:EVENT_CONNECT:$count, ${args[0]}")
            else
                AppLogger.logDebug("Socket:EVENT_CONNECT:$count")
        }

        /**
         * Shared by the disconnect, connect_error and connect_timeout events, so each of these
         * reports to receivers as "connect_error".
         */
        private fun SocketService.handleConnectError(args: Array<Any>) {
            connected = false
            val count = args.size
            if (count > 0)
                AppLogger.logDebug("Socket:EVENT_CONNECT_ERROR:$count, ${args[0]}")
            else
                AppLogger.logDebug("Socket:EVENT_CONNECT_ERROR:$count")
            broadcastManager.sendBroadcast(createEventIntent("connect_error"))
        }

        /**
         * Marks the link as up, starts chat sync in the background, then tells receivers with a
         * "connected" broadcast.
         */
        private fun SocketService.handleConnected(args: Array<Any>) {
            connected = true
            updateChatInfo()
            val count = args.size
            if (count > 0)
                AppLogger.logDebug("Socket:EVENT_CONNECTED:$count, ${args[0]}")
            else
                AppLogger.logDebug("Socket:EVENT_CONNECTED:$count")
            broadcastManager.sendBroadcast(createEventIntent("connected"))
        }

        /**
         * This payload pattern repeats in the handlers below. The first argument's text becomes
         * the "SOCKET_MESSAGE" extra, and "SOCKET_EVENT" holds the same name the socket event was
         * registered under. For example, a "monitor:cargoPatch" event with one argument becomes a
         * broadcast with SOCKET_EVENT = "monitor:cargoPatch" and that argument's text as
         * SOCKET_MESSAGE. With no arguments nothing is broadcast.
         */
        private fun SocketService.handleCargoPatch(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_MONITOR_CARGO_PATCH: $message")
                val intent = createEventIntent("monitor:cargoPatch")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Forwards new-cargo payloads under "monitor:cargo".
         */
        private fun SocketService.handleNewCargo(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_MONITOR_NEW_CARGO: $message")
                val intent = createEventIntent("monitor:cargo")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Forwards cargo removals under "monitor:cargoRemove".
         */
        private fun SocketService.handleRemoveCargo(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_MONITOR_REMOVE_CARGO: $message")
                val intent = createEventIntent("monitor:cargoRemove")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Only logs, so receivers never get a "monitor:vesselRemove" broadcast.
         */
        private fun SocketService.handleRemoveVessel(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_MONITOR_REMOVE_VESSEL: $message")
            }
        }

        /**
         * Forwards cargo updates under "monitor:updateCargo".
         */
        private fun SocketService.handleUpdateCargo(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_MONITOR_UPDATE_CARGO: $message")
                val intent = createEventIntent("monitor:updateCargo")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Forwards vessel updates under "monitor:updateVessel".
         */
        private fun SocketService.handleUpdateVessel(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_MONITOR_UPDATE_VESSEL: $message")
                val intent = createEventIntent("monitor:updateVessel")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Forwards freight payloads under "freight".
         */
        private fun SocketService.handleNewFreight(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_NEW_FREIGHT_REQUEST: $message")
                val intent = createEventIntent("freight")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Ignores its arguments. It queues a background profile sync and broadcasts
         * "user:updateProfile" with no "SOCKET_MESSAGE" extra, so receivers must reload the
         * profile themselves.
         */
        private fun SocketService.handleProfileUpdated(args: Array<Any>) {
            AppLogger.logDebug("Socket:EVENT_PROFILE_UPDATED")
            SyncWorker.enqueueProfileSync(applicationContext)
            val intent = createEventIntent("user:updateProfile")
            broadcastManager.sendBroadcast(intent)
        }

        /**
         * Logs the argument count and broadcasts "reconnect". It does not change the connected
         * flag.
         */
        private fun SocketService.handleReconnect(args: Array<Any>) {
            val count = args.size
            if (count > 0)
                AppLogger.logDebug("Socket:EVENT_RECONNECT:$count, ${args[0]}")
            else
                AppLogger.logDebug("Socket:EVENT_RECONNECT:$count")
            broadcastManager.sendBroadcast(createEventIntent("reconnect"))
        }

        /**
         * Forwards offers under "TCOffer".
         */
        private fun SocketService.handleTcOffer(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_TC_OFFER: $message")
                val intent = createEventIntent("TCOffer")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Forwards time-charter payloads under "timeSubject".
         */
        private fun SocketService.handleTimeCharter(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_TIME_CHARTER_CONTRACT: $message")
                val intent = createEventIntent("timeSubject")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Forwards trading status payloads under "bid"; its log tag differs from the event name.
         */
        private fun SocketService.handleBid(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_NEW_STATUS_IN_TRADING: $message")
                val intent = createEventIntent("bid")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Forwards rate updates under "monitor:updateTCRate".
         */
        private fun SocketService.handleUpdateTcRate(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_MONITOR_UPDATE_TC_RATE: $message")
                val intent = createEventIntent("monitor:updateTCRate")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Forwards voyage payloads under "voyageSubject".
         */
        private fun SocketService.handleVoyageContract(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_VOYAGE_CONTRACT: $message")
                val intent = createEventIntent("voyageSubject")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }

        /**
         * Forwards bill-of-lading updates under "bl:genericUpdate".
         */
        private fun SocketService.handleBlGenericUpdate(args: Array<Any>) {
            if (args.isNotEmpty()) {
                val message = args[0].toString()
                AppLogger.logDebug("Socket:EVENT_BILL_OF_LADING: $message")
                val intent = createEventIntent("bl:genericUpdate")
                intent.putExtra("SOCKET_MESSAGE", message)
                broadcastManager.sendBroadcast(intent)
            }
        }
    }

    /**
     * Gives bound clients the Socket itself rather than the service. It is null after a disconnect
     * until the next connect finishes assigning it. restart and stopService call the companion
     * helpers on the owning service.
     */
    inner class LocalBinder : Binder() {
        fun getService(): Socket? = getSocket()
        fun restart() = this@SocketService.restart()
        fun stopService() = this@SocketService.stopService()
    }

    /**
     * Filled in by DaggerService during super.onCreate, so none of these may be used before that
     * call.
     */
    @Inject
    lateinit var session: Session
    @Inject
    lateinit var notificationUtils: NotificationHelper
    @Inject
    lateinit var chatSyncUtils: ChatSyncUtils
    @Inject
    lateinit var broadcastManager: LocalBroadcastManager

    /**
     * Null before the first connect and after each disconnectSocket. Each connectSocket replaces
     * it.
     */
    private var socket: Socket? = null
    private val binder = LocalBinder()
    /**
     * Created while the service is constructed, which on Android happens on the main thread, so
     * the delayed stop runs there.
     */
    private val handler = Handler()
    /**
     * Maps each event name to its listener. The exact same listener instances can then be removed
     * with off(event, listener) at disconnect. Several names can share one listener.
     */
    private val eventHandlers = ArrayMap<String, Emitter.Listener>()
    private val job = SupervisorJob()
    /**
     * The getter builds a new context on every read but always around the same job, so
     * coroutineContext.cancel() in onDestroy cancels every coroutine launched here.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job


    /**
     * A client is bound, so the foreground notification shown from onCreate is removed and the
     * pending three-minute stop is cancelled.
     */
    override fun onBind(intent: Intent): IBinder {
        AppLogger.logDebug("Bind")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            stopForeground(true)
        removeCallbacks()
        return binder
    }

    override fun onCreate() {
        AppLogger.logDebug("onCreate")
        // Must run before connectSocket: injection happens here, and connectSocket reads session
        // and broadcastManager.
        super.onCreate()
        running = true
        connectSocket()
        scheduleStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            // From Android O on, the service starts as a foreground service under notification id
            // 444 until the first bind removes it.
            startForeground(444, notificationUtils.buildForegroundNotification())
    }

    override fun onDestroy() {
        AppLogger.logDebug("onDestroy")
        running = false
        // Removes the pending stop first. The socket is then closed, which broadcasts
        // "connect_error" if a socket existed, and only after that are the running coroutines
        // cancelled.
        handler.removeCallbacksAndMessages(null)
        disconnectSocket()
        coroutineContext.cancel()
        super.onDestroy()
    }

    /**
     * Reached instead of onBind because onUnbind returned true. It only cancels the pending stop
     * and leaves the foreground state as it is.
     */
    override fun onRebind(intent: Intent) {
        AppLogger.logDebug("Rebind")
        removeCallbacks()
        super.onRebind(intent)
    }

    /**
     * Starts the three-minute stop timer again. Returning true asks the system to call onRebind
     * for the next client.
     */
    override fun onUnbind(intent: Intent): Boolean {
        AppLogger.logDebug("Unbind")
        scheduleStop()
        return true
    }

    /**
     * The system will not recreate the service after killing it, even if it was started.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return Service.START_NOT_STICKY
    }

    private fun SocketService.removeCallbacks() {
        // Clears every pending message on the handler, not just the latest stop.
        handler.removeCallbacksAndMessages(null)
    }

    // Stops the service if no client binds again within three minutes
    private fun SocketService.scheduleStop() {
        handler.postDelayed({ stopService() }, TimeUnit.MINUTES.toMillis(3))
    }

    /**
     * Does nothing when there is no socket, and then sends no broadcast. Otherwise it disconnects,
     * removes each registered listener and clears the map so the next connect starts empty. It
     * then calls off() to drop any other listeners, closes and forgets the socket, and reports
     * "connect_error".
     */
    private fun SocketService.disconnectSocket() {
        connected = false
        socket?.apply {
            disconnect()
            eventHandlers.forEach { (event, handle) ->
                off(event, handle)
            }
            eventHandlers.clear()
            off()
            close()
            socket = null
            broadcastManager.sendBroadcast(createEventIntent("connect_error"))
        }
    }

    /**
     * Rebuilds the whole listener map on every call. Only after that does it create the socket,
     * attach every entry and start connecting.
     */
    private fun SocketService.connectSocket() {
        val onConnect = Emitter.Listener { handleConnect(it) }
        eventHandlers["connect"] = onConnect

        val onReconnect = Emitter.Listener { handleReconnect(it) }
        eventHandlers["reconnect"] = onReconnect

        val onConnected = Emitter.Listener { handleConnected(it) }
        eventHandlers["connected"] = onConnected

        // Disconnects and timeouts are reported the same way as connection errors
        val onConnectError = Emitter.Listener { handleConnectError(it) }
        eventHandlers["disconnect"] = onConnectError
        eventHandlers["connect_error"] = onConnectError
        eventHandlers["connect_timeout"] = onConnectError

        val onCargo = Emitter.Listener { handleNewCargo(it) }
        eventHandlers["monitor:cargo"] = onCargo

        val onCargoRemove = Emitter.Listener { handleRemoveCargo(it) }
        eventHandlers["monitor:cargoRemove"] = onCargoRemove

        val onVesselRemove = Emitter.Listener { handleRemoveVessel(it) }
        eventHandlers["monitor:vesselRemove"] = onVesselRemove

        val onUpdateCargo = Emitter.Listener { handleUpdateCargo(it) }
        eventHandlers["monitor:updateCargo"] = onUpdateCargo

        val onUpdateVessel = Emitter.Listener { handleUpdateVessel(it) }
        eventHandlers["monitor:updateVessel"] = onUpdateVessel

        val onCargoPatch = Emitter.Listener { handleCargoPatch(it) }
        eventHandlers["monitor:cargoPatch"] = onCargoPatch

        val onBid = Emitter.Listener { handleBid(it) }
        eventHandlers["bid"] = onBid

        val onVoyageSubject = Emitter.Listener { handleVoyageContract(it) }
        eventHandlers["voyageSubject"] = onVoyageSubject

        val onTimeSubject = Emitter.Listener { handleTimeCharter(it) }
        eventHandlers["timeSubject"] = onTimeSubject

        val onFreight = Emitter.Listener { handleNewFreight(it) }
        eventHandlers["freight"] = onFreight

        val onTcOffer = Emitter.Listener { handleTcOffer(it) }
        eventHandlers["TCOffer"] = onTcOffer

        val onUpdateTcRate = Emitter.Listener { handleUpdateTcRate(it) }
        eventHandlers["monitor:updateTCRate"] = onUpdateTcRate

        val onUpdateProfile = Emitter.Listener { handleProfileUpdated(it) }
        eventHandlers["user:updateProfile"] = onUpdateProfile

        val onChatMessages = Emitter.Listener { handleChatMessages(it) }
        eventHandlers["chat:messages"] = onChatMessages

        val onChatRooms = Emitter.Listener { handleChatRooms(it) }
        eventHandlers["chat:rooms"] = onChatRooms

        val onChatIncrementalUpdate = Emitter.Listener { handleChatIncrementalUpdate(it) }
        eventHandlers["chat:incrementalUpdate"] = onChatIncrementalUpdate

        val onBlGenericUpdate = Emitter.Listener { handleBlGenericUpdate(it) }
        eventHandlers["bl:genericUpdate"] = onBlGenericUpdate

        // Reads the auth token on each connect, so restart uses whatever token the session holds
        // at that moment.
        socket = SocketConnector.connect(UiHelper.getAuthToken(baseContext, session))
        socket?.apply {
            eventHandlers.forEach { (event, handle) ->
                on(event, handle)
            }
            connect()
            // Socket.IO connects asynchronously, so the state logged right after connect() usually
            // does not yet reflect the new connection.
            AppLogger.logDebug("Socket:${connected()}")
        }
    }
}
