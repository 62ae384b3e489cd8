/*
 * Holds two dark-table flags read once from SharedPreferences at construction. Each setter updates
 * the in-memory field, persists it with the KTX edit block (apply, not commit), then notifies
 * java.util.Observable observers without an argument. Only one instance exists per process.
 */
package app.data.prefs

import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.Observable

class DarkThemePreferences private constructor(private val preferences: SharedPreferences) :
    Observable() {

    var useDarkCargoTables: Boolean = preferences.getBoolean("PreferencesHelper.PREF_USE_DARK_CARGO_TABLES", false)
        set(isDark) {
            field = isDark
            preferences.edit {
                putBoolean("PreferencesHelper.PREF_USE_DARK_CARGO_TABLES", isDark)
            }
            // Observable skips notifyObservers unless setChanged ran first, so this order matters.
            setChanged()
            notifyObservers()
        }

    var useDarkVesselTables: Boolean = preferences.getBoolean("PreferencesHelper.PREF_USE_DARK_VESSEL_TABLES", false)
        set(isDark) {
            field = isDark
            preferences.edit {
                putBoolean("PreferencesHelper.PREF_USE_DARK_VESSEL_TABLES", isDark)
            }
            setChanged()
            notifyObservers()
        }


    companion object {

        @Volatile
        private var instance: DarkThemePreferences? = null

        /**
         * Double-checked locking over the volatile field; once the instance is built, later
         * sharedPreferences arguments are ignored.
         */
        fun getInstance(sharedPreferences: SharedPreferences): DarkThemePreferences {
            if (instance == null) {
                synchronized(DarkThemePreferences::class.java) {
                    if (instance == null) {
                        instance = DarkThemePreferences(sharedPreferences)
                    }
                }
            }
            return instance!!
        }
    }
}
