/*
 * Declares a starter that launches an authentication screen from given args. Host holds the
 * launching activity and optional fragment weakly, plus the window's status bar color at creation.
 * Its create methods capture these, and startActivityForResult sends the result to the fragment
 * when one was given, otherwise to the activity.
 */
package com.stripe.android.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.annotation.ColorInt
import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

internal interface AuthActivityStarter<ArgsType> {

    /**
     * Stores the activity and fragment (if applicable) that should host
     * the results of the activity to be launched.
     */
    class Host {
        /**
         * Weak references keep a Host from holding its screen in memory; once the activity is
         * collected, launching does nothing.
         */
        private val activityRef: WeakReference<Activity>
        private val fragmentRef: WeakReference<Fragment>?

        /**
         * The original status bar color of the host activity's window.
         */
        @ColorInt
        val statusBarColor: Int?

        internal val activity: Activity?
            get() = activityRef.get()

        internal val fragment: Fragment?
            get() = fragmentRef?.get()

        constructor(
            activity: Activity,
            fragment: Fragment?,
            @ColorInt statusBarColor: Int?
        ) {
            activityRef = WeakReference(activity)
            fragmentRef = fragment?.let { WeakReference(it) }
            this.statusBarColor = statusBarColor
        }

        internal fun startActivityForResult(
            target: Class<*>,
            extras: Bundle,
            requestCode: Int
        ) {
            activityRef.get()?.let { activity ->
                val intent = Intent(activity, target)
                    .putExtras(extras)

                // With a fragment, the launch happens only if it still exists and is added, with
                // no fallback to the activity.
                if (fragmentRef != null) {
                    fragmentRef.get()?.takeIf { it.isAdded }
                        ?.startActivityForResult(intent, requestCode)
                } else {
                    activity.startActivityForResult(intent, requestCode)
                }
            }
        }

        companion object {
            internal fun create(fragment: Fragment): Host {
                // requireActivity throws IllegalStateException if the fragment is not attached.
                val activity = fragment.requireActivity()
                return Host(
                    activity,
                    fragment,
                    activity.window?.statusBarColor
                )
            }

            internal fun create(activity: Activity): Host {
                return Host(
                    activity,
                    null,
                    activity.window?.statusBarColor
                )
            }
        }
    }

    fun start(args: ArgsType)
}
