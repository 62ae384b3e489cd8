/*
 * Activity base that keeps a binding to SocketService while visible. onStart starts the service in
 * the foreground if it is not running and binds to it, the connection callback stores the binder,
 * and onStop unbinds. Subclasses read socketBinder, which stays null until the connection arrives.
 */
package app.base

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bribevan.services.SocketService

abstract class ServiceBoundActivity : AppCompatActivity {

    protected var socketBinder: SocketService.LocalBinder? = null
        private set

    private var isBound = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        if ("prod" != "develop")
            // Set before super.onCreate so the orientation applies as the activity is created.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        super.onCreate(savedInstanceState)
    }

    constructor() : super()

    constructor(layout: Int) : super(layout)

    override fun onStart() {
        super.onStart()

        if (socketBinder == null) {
            val intent = Intent(this, SocketService::class.java)
            if (!SocketService.isRunning())
                ContextCompat.startForegroundService(this, intent)
            bindService(intent, serviceConnection, BIND_AUTO_CREATE)
            // Marked bound at once, although socketBinder is filled in later by
            // onServiceConnected.
            isBound = true
        }
    }

    override fun onStop() {
        if (isBound) {
            isBound = false
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // registered, and that case is ignored here.
                unbindService(serviceConnection)
                socketBinder = null
            } catch (ignored: IllegalArgumentException) {
                //ignore exception
            }
        }
        super.onStop()
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, iBinder: IBinder) {
            socketBinder = iBinder as SocketService.LocalBinder
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            socketBinder = null
        }
    }

    protected fun dispatchSocketCall() {
        // Does nothing while no binder is connected.
        socketBinder?.restart()
    }
}
