/*
 * Opens an email app with recipients and subject filled in through a mailto ACTION_SENDTO intent,
 * or shows a toast when no app can handle it.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast

object EmailHelper {
    fun sendEmail(context: Context, addresses: Array<String>, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, addresses)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }
        if (intent.resolveActivity(context.packageManager) != null)
            context.startActivity(intent)
        else
            Toast.makeText(context, "No one email app found", Toast.LENGTH_SHORT).show()
    }

    fun sendSupportEmail(context: Context, subject: String) {
        sendEmail(context, arrayOf("support@company.example"), subject)
    }
}
