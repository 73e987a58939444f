/*
 * Builds a wa.me link from a phone string in any format plus a message, and opens it through
 * whatever app handles ACTION_VIEW.
 */
package com.example.chaskytours.core.utils

import android.content.Context
import android.content.Intent
import android.net.Uri

object CommunicationUtils {

    /**
     * Opens a WhatsApp chat with [phone] and [message] prefilled through a wa.me link. A bare
     * 9-digit Peruvian number gets the 51 country code that wa.me needs.
     */
    fun openWhatsApp(context: Context, phone: String, message: String) {
        val digits = phone.filter { it.isDigit() }
        // For example, "987 654 321" filters to 987654321, which has 9 digits and becomes
        // 51987654321. An 11-digit 51987654321 passes through unchanged.
        val number = if (digits.length == 9) "51$digits" else digits
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/$number?text=${Uri.encode(message)}"))
        // The context may not be an Activity (e.g. a service), which needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
