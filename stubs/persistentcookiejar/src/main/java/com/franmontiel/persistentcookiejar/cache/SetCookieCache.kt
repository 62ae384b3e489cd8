// Stand-in for PersistentCookieJar's SetCookieCache, which no registry serves: the in-memory set
// of cookies. A new cookie replaces the one with the same name, domain and path.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache : Iterable<Cookie> {
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[keyOf(it)] = it }
    }

    fun removeAll(oldCookies: Collection<Cookie>) {
        oldCookies.forEach { cookies.remove(keyOf(it)) }
    }

    fun clear() {
        cookies.clear()
    }

    override fun iterator(): Iterator<Cookie> = cookies.values.iterator()

    companion object {
        /** The cookie's origin and name, e.g. "http://127.0.0.1/|token". */
        fun keyOf(cookie: Cookie): String =
            (if (cookie.secure) "https" else "http") + "://" + cookie.domain + cookie.path + "|" + cookie.name
    }
}
