/*
 * Declares injection entry points that take an App instance and a SyncWorker instance.
 */
package app.di

import com.bribevan.app.App
import com.bribevan.data.network.SyncWorker

interface AppComponent {
    fun injectApp(app: App)

    fun injectSyncWorker(syncWorker: SyncWorker)
}
