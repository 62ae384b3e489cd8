// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor, which no registry serves: keeps
// cookies in SharedPreferences, one entry per cookie, so they survive app restarts.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import android.content.SharedPreferences
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class SharedPrefsCookiePersistor(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    /** Each entry holds the cookie's Set-Cookie text under its origin and name. */
    fun loadAll(): List<Cookie> = preferences.all.mapNotNull { (key, value) ->
        key.substringBeforeLast('|').toHttpUrlOrNull()?.let { origin -> Cookie.parse(origin, value.toString()) }
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        cookies.forEach { editor.putString(SetCookieCache.keyOf(it), it.toString()) }
        editor.commit()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = preferences.edit()
        cookies.forEach { editor.remove(SetCookieCache.keyOf(it)) }
        editor.commit()
    }

    fun clear() {
        preferences.edit().clear().commit()
    }
}
