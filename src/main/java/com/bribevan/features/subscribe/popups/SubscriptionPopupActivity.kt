/*
 * Hosts the subscription result popup. launch packs a PopupType and an optional message into the
 * intent, onCreate picks SuccessFragment or FailedPaymentFragment from that type, and the shared
 * action button decides where to go next. On SUCCESS the button reopens MainActivity with the
 * subscription page action. On FAILED it only closes the popup, returning to the screen beneath
 * it.
 */
package com.bribevan.features.subscribe.popups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.bribevan.R.id as ViewIds
import app.base.BaseFragment
import app.base.ServiceBoundActivity
import com.bribevan.R
import com.bribevan.features.home.MainActivity
import java.io.Serializable

class SubscriptionPopupActivity : ServiceBoundActivity(R.layout.activity_subscription_popup) {

    enum class PopupType : Serializable { SUCCESS, FAILED }

    private object Arg {
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_MESSAGE = "KEY_MESSAGE"
    }

    private fun openMainScreen() {
        val intent = Intent(this, MainActivity::class.java)
        intent.action = "OPEN_SUBSCRIPTION_PAGE"
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity in the task and removes the
        // activities above it, instead of stacking a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
        finish()
    }

    companion object {
        private fun onPopupButtonClick(activity: SubscriptionPopupActivity, v: View) {
            when (activity.intent.getSerializableExtra(Arg.KEY_TYPE)) {
                PopupType.SUCCESS -> activity.openMainScreen()
                else -> activity.finish()
            }
        }

        fun launch(ctx: Context, type: PopupType, message: String? = null) {
            val intent = Intent(ctx, SubscriptionPopupActivity::class.java)
            intent.putExtra(Arg.KEY_TYPE, type)
            intent.putExtra(Arg.KEY_MESSAGE, message)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The fragment manager restores the added fragment after recreation, so adding it only on
        // a fresh start keeps a second copy out of vContent. Any type other than SUCCESS or FAILED
        // throws here.
        if (savedInstanceState == null) {
            val fragment: BaseFragment =
                when (intent.getSerializableExtra(Arg.KEY_TYPE)) {
                    PopupType.SUCCESS -> SuccessFragment()
                    PopupType.FAILED -> FailedPaymentFragment
                            .newInstance(intent.getStringExtra(Arg.KEY_MESSAGE))
                    else -> throw Throwable("Unknown PopupType")
                }
            supportFragmentManager.beginTransaction().apply {
                add(R.id.vContent, fragment)
            }.commit()
        }

        findViewById<Button>(ViewIds.btnPopupAction).setOnClickListener { v ->
            onPopupButtonClick(this@SubscriptionPopupActivity, v)
        }
    }
}
