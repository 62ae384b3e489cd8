/*
 * Hands out the default SharedPreferences from androidx PreferenceManager, the same store
 * preference screens use.
 */
package app.data.prefs

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object PreferencesProvider {

    fun getDefaultPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
