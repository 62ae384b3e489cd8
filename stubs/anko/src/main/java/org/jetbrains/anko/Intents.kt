// Stand-in for anko-commons (org.jetbrains.anko), which no registry serves: only the members the app calls.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

/** An explicit intent for T carrying the pairs as extras (the app passes string values only). */
inline fun <reified T : Activity> Context.intentFor(vararg params: Pair<String, String?>): Intent {
    val intent = Intent(this, T::class.java)
    params.forEach { (key, value) -> intent.putExtra(key, value) }
    return intent
}
