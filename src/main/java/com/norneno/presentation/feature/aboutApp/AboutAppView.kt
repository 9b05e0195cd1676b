/*
 * Renders the about-the-app screen for AboutAppContract. showDocuments clears the container and
 * rebuilds three titled sections from a DocumentsResponse, in the order requisites, documents and
 * app info. Each section inflates the same title-list layout and fills it with rows:
 * addRequisiteItem makes read-only key/value rows and addListItem makes clickable entries. Loading
 * is shown by the pull-to-refresh spinner or by a separate progress view, and hideProgress clears
 * both. The app section can start a support email whose body getMessageTextForSupport builds from
 * device and user data.
 */
package com.norneno.presentation.feature.aboutApp

import inputtype.InputViewType
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.NorneNo.NNSakura.R
import com.norneno.data.ws.response.DocumentsResponse
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.inputView.TextInputView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import utils.DeviceInfo
import utils.KeyLocalizer
import extensions.bindView
import extensions.getString
import extensions.getThemeColor
import extensions.hide
import extensions.openLink
import extensions.sendEmail
import extensions.setVisible
import extensions.show
import contract.AboutAppContract
import preferences.AppFlags
import preferences.UserStore

class AboutAppView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0

) : RelativeLayout(
    context,
    attrs,
    defStyleAttr
), AboutAppContract {

    private val swipeRefresh: SwipeRefreshLayout by bindView(R.id.about_app_refresh)
    private val progressView: View by bindView(R.id.progress_view)

    /**
     * Holds every section; showDocuments empties it before each rebuild.
     */
    private val containerView: ViewGroup by bindView(R.id.about_app_container)

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Tints the refresh spinner with the theme color once the child views are inflated and
        // bindable.
        swipeRefresh.setColorSchemeColors(
            context.getThemeColor()
        )
    }

    override fun setOnRefreshListener(listener: () -> Unit) {
        // Wraps the caller's no-argument callback so it can serve as the SwipeRefreshLayout
        // listener.
        swipeRefresh.setOnRefreshListener {
            listener()
        }
    }

    override fun showProgress() {
        // While a pull-to-refresh spinner is already running, the separate progress view stays
        // hidden so two indicators never show at once.
        if (!swipeRefresh.isRefreshing) {
            progressView.show()
        }
    }

    /**
     * Stops whichever indicator is active: the refresh spinner if it is running, and the progress
     * view in every case.
     */
    override fun hideProgress() {
        if (swipeRefresh.isRefreshing) {
            swipeRefresh.isRefreshing = false
        }

        progressView.hide()
    }

    override fun showDocuments(documentsResponse: DocumentsResponse) {
        // Removing old views first lets repeated calls, such as after a refresh, replace the
        // sections instead of stacking them.
        containerView.removeAllViews()

        addRequisitesSection(documentsResponse)
        addDocumentsSection(documentsResponse)
        addAppSection(documentsResponse)
    }

    /**
     * Builds the documents section; each document with both an id and a link becomes a clickable
     * row that opens the link.
     */
    private fun addDocumentsSection(documentsResponse: DocumentsResponse) {
        val view = LayoutInflater
            .from(context)
            .inflate(
                R.layout.custom_title_list,
                containerView,
                false
            )

        val titleView = view.findViewById<BaseTextView>(R.id.title_list_text)
        titleView.text = getString(R.string.title_documents)

        val itemsContainer = view.findViewById<ViewGroup>(R.id.title_list_items)

        // Zero when data or the list is null, so the forEach below does nothing and an empty
        // titled section is still added.
        val documentsCount = documentsResponse.data?.documents?.size ?: 0

        documentsResponse.data?.documents?.forEachIndexed { index, documentInfo ->
            val documentId = documentInfo.id
            val documentLink = documentInfo.link

            // Entries missing an id or a link are skipped, and the divider rule is still based on
            // the full list size.
            if (documentId != null && documentLink != null) {
                addDocumentItem(
                    documentId,
                    documentLink,
                    itemsContainer,
                    index != documentsCount - 1
                )
            }
        }

        containerView.addView(view)
    }

    private fun addDocumentItem(
        documentId: String,
        documentLink: String,
        itemsContainer: ViewGroup,
        showDivider: Boolean
    ) {
        // Looks up a string resource by a name built from the id; for example, id "PRIVACY" looks
        // up "document_privacy". When the lookup yields an empty string, the raw id is shown
        // instead.
        val documentName = getString("document_${documentId.lowercase(Locale.ENGLISH)}")
        addListItem(
            R.drawable.ic_vacancy_duties,
            documentName.ifEmpty { documentId },
            itemsContainer,
            showDivider,
            onClick = {
                context.openLink(
                    documentLink,
                    true
                )
            }
        )
    }

    /**
     * Builds the requisites section as read-only rows, titled by the localized key and holding the
     * requisite's value.
     */
    private fun addRequisitesSection(documentsResponse: DocumentsResponse) {
        val view = LayoutInflater
            .from(context)
            .inflate(
                R.layout.custom_title_list,
                containerView,
                false
            )

        val titleView = view.findViewById<BaseTextView>(R.id.title_list_text)
        titleView.text = getString(R.string.about_requisites)

        val itemsContainer = view.findViewById<ViewGroup>(R.id.title_list_items)

        val requisitesCount = documentsResponse.data?.requisites?.size ?: 0

        documentsResponse.data?.requisites?.forEachIndexed { index, requisite ->
            val key = requisite.key

            // Requisites without a key are skipped; a null value still produces a row, just with
            // no value text.
            if (key != null) {
                addRequisiteItem(
                    R.drawable.ic_vacancy_title,
                    KeyLocalizer.localize(key),
                    itemsContainer,
                    index != requisitesCount - 1,
                    requisite.value,
                )
            }
        }

        containerView.addView(view)
    }

    /**
     * Builds the app section: an optional support-email row, then a fixed version row with no
     * click action and no divider.
     */
    private fun addAppSection(documentsResponse: DocumentsResponse) {
        val view = LayoutInflater
            .from(context)
            .inflate(
                R.layout.custom_title_list,
                containerView,
                false
            )

        val titleView = view.findViewById<BaseTextView>(R.id.title_list_text)
        titleView.text = getString(R.string.title_app)

        val itemsContainer = view.findViewById<ViewGroup>(R.id.title_list_items)

        val email = documentsResponse.data?.supportEmail


        // The email row is only added when the response carries a non-empty support address.
        if (!email.isNullOrEmpty()) {
            // guards against opening the mail app twice on quick repeated taps
            var isEmailStarted = false
            addListItem(
                R.drawable.ic_email,
                getString(R.string.support_write_email),
                itemsContainer,
                true,
                onClick = {
                    if (!isEmailStarted) {
                        // The flag is set before the mail intent fires, so taps that arrive before
                        // the reset are ignored.
                        isEmailStarted = true
                        context.sendEmail(
                            email,
                            getString(R.string.support_write_email_theme) + " " + getString(R.string.app_name),
                            getMessageTextForSupport()
                        )
                        // Re-enables the row 500 ms later on the main thread, so only quick
                        // repeated taps are ignored.
                        Handler(Looper.getMainLooper()).postDelayed({ isEmailStarted = false }, 500)
                    }
                }
            )
        }

        addListItem(
            R.drawable.ic_app_filled,
            "v8.0.4",
            itemsContainer,
            false
        )

        containerView.addView(view)
    }

    /**
     * Builds the plain-text body of the support email, one "Label: value" line per item, with the
     * localized device-info heading first.
     */
    private fun getMessageTextForSupport(): String {
        val builder = StringBuilder()

        builder.appendLine(getString(R.string.device_info))
        builder.appendLine("Version: 8.0.4")
        builder.appendLine("Device: ${Build.MANUFACTURER} ${Build.MODEL}")
        builder.appendLine("Android: ${Build.VERSION.SDK_INT}")
        builder.appendLine("App ID: com.example.app")
        builder.appendLine("Device UUID: ${DeviceInfo.getDeviceUuid()}")
        builder.appendLine("Branch ID: ${AppFlags.getBranchId()}")
        builder.appendLine("Chain ID: ${AppFlags.getChainId()}")

        // The session line and the account line are added only when the session id or the client's
        // user id is present.
        val sessionId = UserStore.getSessionId()

        if (sessionId != null) {
            builder.appendLine("Session ID: $sessionId")
        }

        val account = UserStore.getClient()
        if (account != null) {
            account.userId?.let {
                builder.appendLine("Account ID: $it")
            }
        }

        // Formats the current time in GMT, for example "2024-01-31 14:05:09", so the timestamp
        // does not depend on the device time zone.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("gmt")
        }

        val dataTime = formatter.format(Date())

        // Uses append, not appendLine, so the body ends without a trailing newline.
        builder.append("DateTime: $dataTime")

        return builder.toString()
    }

    /**
     * Adds a non-clickable row that uses a plain TEXT input type, shows the title as a hint and
     * shows the description as its value when one is given.
     */
    private fun addRequisiteItem(
        iconResId: Int,
        titleText: String,
        parentView: ViewGroup,
        showDivider: Boolean,
        description: String?
    ) {
        val view = LayoutInflater
            .from(context)
            .inflate(
                R.layout.custom_title_list_item,
                parentView,
                false
            )

        val iconImageView = view.findViewById<IconImageView>(R.id.title_list_item_icon)
        iconImageView.setImageResource(iconResId)

        val itemLayout = view.findViewById<TextInputView>(R.id.title_list_item_text)
        itemLayout.applyInputType(InputViewType.TEXT)
        itemLayout.setTitleHint(titleText)

        if (!description.isNullOrEmpty()) {
            itemLayout.setValue(description, false)
        }

        // Called after setting the value, with animation off, so the field shows its final state
        // at once instead of animating when the list is rebuilt.
        itemLayout.resetInput(needAnimate = false)

        val dividerView = view.findViewById<View>(R.id.title_list_item_divider)
        // Callers pass false for the last row of a section so no divider shows after it.
        dividerView.setVisible(showDivider)

        parentView.addView(view)
    }

    /**
     * Adds a row that uses the CLICK_NEW input type. Its trailing icon is enabled only when
     * onClick is given, and the optional description fills the value the same way as in
     * addRequisiteItem.
     */
    private fun addListItem(
        iconResId: Int,
        titleText: String,
        parentView: ViewGroup,
        showDivider: Boolean,
        description: String? = null,
        onClick: ((View) -> Unit)? = null
    ) {
        val view = LayoutInflater
            .from(context)
            .inflate(
                R.layout.custom_title_list_item,
                parentView,
                false
            )

        val iconImageView = view.findViewById<IconImageView>(R.id.title_list_item_icon)
        iconImageView.setImageResource(iconResId)

        val itemLayout = view.findViewById<TextInputView>(R.id.title_list_item_text)
        itemLayout.applyInputType(InputViewType.CLICK_NEW)

        if (onClick != null) {
            itemLayout.setIconEnabled(true)
            itemLayout.setClickListener { onClick(it) }
        } else {
            itemLayout.setIconEnabled(false)
        }

        itemLayout.setTitleHint(titleText)

        if (!description.isNullOrEmpty()) {
            itemLayout.setValue(description, false)
        }

        itemLayout.resetInput(needAnimate = false)

        val dividerView = view.findViewById<View>(R.id.title_list_item_divider)
        dividerView.setVisible(showDivider)

        parentView.addView(view)
    }
}
