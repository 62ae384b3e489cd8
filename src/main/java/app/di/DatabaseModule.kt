package app.di

import android.content.Context
import com.bribevan.data.db.AppDatabase
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module
@Suppress("unused")
class DatabaseModule {

    @Singleton
    @Provides
    fun provideDatabase(context: Context): AppDatabase {
        // Delegates to AppDatabase.getDatabase; @Singleton caches the result per component.
        return AppDatabase.getDatabase(context)
    }
}
