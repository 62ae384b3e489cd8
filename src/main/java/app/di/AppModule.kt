/*
 * Provides application-wide Dagger bindings that all grow from the Application passed to the
 * constructor. It is exposed both as itself and as its application Context, and from that Context
 * the SharedPreferences, LocalBroadcastManager, AsyncLayoutInflater and NotificationHelper are
 * built. The one SharedPreferences instance feeds Session and DarkThemePreferences. Session,
 * AppDatabase and ChatApi then feed ChatSyncUtils, which SynchronizationManager receives together
 * with ReferenceRepository. AppDatabase, ChatApi, ReferenceRepository and BribeVanApi are not
 * built here and must be bound elsewhere in the component. Ten of the eleven providers are
 * @Singleton.
 */
package app.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.common.NotificationHelper
import app.common.Session
import app.data.prefs.DarkThemePreferences
import app.data.prefs.PreferencesProvider
import app.repository.ChatApi
import app.repository.ReferenceRepository
import app.socket.SocketStatusLiveData
import app.util.AttachmentManager
import com.bribevan.data.db.AppDatabase
import com.bribevan.data.network.ChatSyncUtils
import com.bribevan.data.network.BribeVanApi
import com.bribevan.data.network.SynchronizationManager
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

/**
 * Общий класс для описания провайдеров зависимостей общего назначения
 */
@Module
@Suppress("unused")
class AppModule(private val application: Application) {

    @Singleton
    @Provides
    fun getApplication(): Application {
        return application
    }

    @Singleton
    @Provides
    fun provideAppContext(): Context {
        // Every Context consumer in this module gets the process-wide application context, never
        // an Activity.
        return application.applicationContext
    }

    @Singleton
    @Provides
    fun provideNotificationHelper(context: Context): NotificationHelper {
        return NotificationHelper(context)
    }

    @Singleton
    @Provides
    fun provideSharedPreferences(context: Context): SharedPreferences {
        // Session, DarkThemePreferences, ChatSyncUtils and SynchronizationManager all read this
        // same preferences instance.
        return PreferencesProvider.getDefaultPreferences(context)
    }

    @Singleton
    @Provides
    fun provideSession(sharedPreferences: SharedPreferences): Session {
        // Session.getInstance is called on the class itself, and @Singleton only caches its result
        // within this component.
        return Session.getInstance(sharedPreferences)
    }

    /**
     * The ChatApi here is the app.repository type imported above.
     */
    @Singleton
    @Provides
    fun provideSyncUtils(
        preferences: SharedPreferences,
        appDatabase: AppDatabase,
        session: Session,
        repository: ChatApi
    ): ChatSyncUtils = ChatSyncUtils.getInstance(preferences, appDatabase, session, repository)

    @Singleton
    @Provides
    fun provideLocalBroadcastManager(context: Context): LocalBroadcastManager {
        return LocalBroadcastManager.getInstance(context)
    }

    @Singleton
    @Provides
    fun provideAsyncLayoutInflater(context: Context): AsyncLayoutInflater {
        return AsyncLayoutInflater(context)
    }

    @Singleton
    @Provides
    fun provideAppPreferences(sharedPreferences: SharedPreferences): DarkThemePreferences {
        return DarkThemePreferences.getInstance(sharedPreferences)
    }

    @Singleton
    @Provides
    fun provideSocketStatusLiveData(localBroadcastManager: LocalBroadcastManager): SocketStatusLiveData {
        return SocketStatusLiveData.obtain(localBroadcastManager)
    }

    /**
     * This provider has no scope, so each injection site gets a new SynchronizationManager that
     * wraps the shared singletons.
     */
    @Provides
    fun provideSynchronizationManager(
        preferences: SharedPreferences,
        appDatabase: AppDatabase,
        session: Session,
        repository: ReferenceRepository,
        chatSyncUtils: ChatSyncUtils
    ): SynchronizationManager {
        // Arguments go in a different order from the parameters: the database comes first, then
        // preferences.
        return SynchronizationManager(
            appDatabase,
            preferences,
            session,
            repository,
            chatSyncUtils
        )
    }

    /**
     * BribeVanApi comes from NetworkModule.provideApiRequests.
     */
    @Singleton
    @Provides
    fun provideAttachmentManager(
        context: Context,
        session: Session,
        iRequests: BribeVanApi
    ): AttachmentManager {
        return AttachmentManager(context, session, iRequests)
    }
}
