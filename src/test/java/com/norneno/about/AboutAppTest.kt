/*
 * Robolectric tests of the about-app section opened through MainActivity. They check the texts of
 * its three sections in order. They check that a document row starts a view intent and the support
 * row a mail intent. They also check that pull to refresh rebuilds the section views.
 */
package com.norneno.about

import android.content.Intent
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.main.activity.MainActivity
import host.StandInTest
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preferences.AppConfig

@RunWith(RobolectricTestRunner::class)
class AboutAppTest : StandInTest() {

    /**
     * The children of this container are the three sections whose headings the first test asserts:
     * requisites, documents and app.
     */
    private fun MainActivity.sections() = findViewById<ViewGroup>(R.id.about_app_container)

    /** The row of the section at [section], item [item]. */
    private fun MainActivity.row(section: Int, item: Int) =
        (sections().getChildAt(section).findViewById<ViewGroup>(R.id.title_list_items)).getChildAt(item)
            .findViewById<android.view.View>(R.id.title_list_item_text)

    @Test
    fun aboutAppShowsRequisitesDocumentsNamedByIdAndTheAppSection() {
        val activity = openSection(MenuTypeItem.ABOUT_APP)
        assertEquals(
            listOf(
                "Requisites", "Company name", "NNSakura Ltd.", "Tax ID", "7701234567", "Legal address", "12 Market Square, Springfield",
                "Documents", "Terms of use", "Privacy policy", "Offer",
                "App", "Write to support", "v8.0.4",
            ),
            texts(activity.sections())
        )

        // The first documents row must open its link as an ACTION_VIEW intent.
        activity.row(1, 0).performClick()
        val document = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, document.action)
        assertEquals("https://example.com/terms", document.dataString)

        // A signed-in user's token stays out of the mail.
        AppConfig.accessToken = "secret-token"
        activity.row(2, 0).performClick()
        AppConfig.accessToken = null
        val mail = shadowOf(activity).nextStartedActivity
        assertEquals("mailto:support@example.com", mail.dataString)
        assertEquals("Support request: NNSakura", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body must start with the device block and version, include a device UUID line, and
        // not contain the token.
        assertTrue(body, body.startsWith("Device info\nVersion: 8.0.4\n") && body.contains("\nDevice UUID: ") && "secret-token" !in body)
    }

    @Test
    fun pullToRefreshRebuildsTheSections() {
        val activity = openSection(MenuTypeItem.ABOUT_APP)
        val before = activity.sections().getChildAt(0)
        activity.findViewById<SwipeRefreshLayout>(R.id.about_app_refresh).pull()
        assertEquals(3, activity.sections().childCount)
        // The identity check shows the first section was rebuilt, not merely kept with the same
        // child count.
        assertTrue(activity.sections().getChildAt(0) !== before)
    }
}
