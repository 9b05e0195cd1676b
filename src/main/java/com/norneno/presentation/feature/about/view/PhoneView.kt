/*
 * Shows a phone number in a rounded card and starts a dial intent when the card is tapped. When no
 * app can handle the dial, the exception is logged and the tap does nothing.
 */
package com.norneno.presentation.feature.about.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.crashlytics.CrashlyticsManager
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import extensions.bindView
import util.IntentHelper
import kotlin.jvm.JvmOverloads

class PhoneView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val phoneTextView: TextView by bindView(R.id.about_phone_text)

    fun setPhone(phone: String) {
        phoneTextView.text = phone
        // Each call replaces the click listener, so the most recently set number is the one
        // dialled.
        setOnClickListener {
            try {
                IntentHelper.dial(context, phone)
            } catch (e: ActivityNotFoundException) {
                CrashlyticsManager.logThrowable(e)
            }
        }
    }
}
