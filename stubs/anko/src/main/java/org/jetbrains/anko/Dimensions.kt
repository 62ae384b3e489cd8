// Stand-in for anko-commons (org.jetbrains.anko), which no registry serves: only the members the app calls.
package org.jetbrains.anko

import android.content.Context

/** dp to whole pixels for this context's display density. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
