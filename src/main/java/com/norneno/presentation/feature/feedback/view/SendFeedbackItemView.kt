/*
 * A card in a RecyclerView that switches between a collapsed prompt to write feedback and an
 * expanded form with text, a positive or negative choice, an optional photo and an order picker.
 * When inflated it wires its own clicks. The host then calls setCallbacks to supply listeners and
 * the animation root, and calls bindOrderFeedbacks to fill the order picker. photoFile,
 * selectedOrder and the selected state of the two choice buttons are the form state; tapping send
 * reads all of it into the submit listener. Switching modes depends on the root passed to
 * setCallbacks, and any delayed pending-order work is dropped when the view is detached.
 */
package com.norneno.presentation.feature.feedback.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import vector.FavoriteIconDrawable
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.feedback.FeedBackType
import com.norneno.data.dto.feedback.OrderFeedback
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.ws.response.OrderFeedBackResponse
import com.norneno.presentation.base.view.IconImageView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import graphics.ShapeFactory
import java.io.File
import java.util.Date
import java.util.Locale
import java.text.SimpleDateFormat
import extensions.bindView
import extensions.dpToPx
import extensions.formatCost
import extensions.getBackgroundColor
import extensions.resolveColor as getColorCompat
import extensions.getDrawableCompat
import extensions.getString
import extensions.getThemeColor
import extensions.hide as gone
import extensions.hideKeyboard
import extensions.setMinHeightDp
import extensions.setVisible
import extensions.showDialog
import extensions.showOrderSelection
import extensions.show as visible
import storage.PendingOrderStore
import preferences.AppConfig
import preferences.AppFlags
import dialog.addButton
import dialog.addCancelButton
import inputs.ProgressIndicator
import navigation.NavigationHost
import analytics.AnalyticsTracker

/**
 * The ProgressIndicator methods only toggle the spinner beside the order selector; the rest of the
 * card is untouched while it spins.
 */
class SendFeedbackItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr), ProgressIndicator {

    private val writeFeedbackContainer by bindView<View>(R.id.item_write_feedback_container)
    private val writeFeedbackBonus by bindView<TextView>(R.id.item_send_feedback_bonus)
    private val feedbackContainer by bindView<View>(R.id.item_send_feedback_container)
    private val imageView by bindView<WebImageView>(R.id.item_send_feedback_image)
    private val feedbackText by bindView<TextView>(R.id.item_send_feedback_text)
    private val positiveButton by bindView<TextView>(R.id.item_send_feedback_positive)
    private val negativeButton by bindView<TextView>(R.id.item_send_feedback_negative)
    private val closeSend by bindView<IconImageView>(R.id.item_send_feedback_close)
    private val selectOrder by bindView<TextView>(R.id.item_send_feedback_select_order)
    private val selectOrderIcon by bindView<View>(R.id.item_send_feedback_select_icon)
    private val selectOrderProgress by bindView<View>(R.id.item_send_feedback_select_progress)
    private val sendButton by bindView<View>(R.id.item_send_feedback_send)
    /**
     * Both bindOrder and the selection list format order dates with this, so the pattern from
     * AppFlags applies to both the selector title and the list entries.
     */
    private val dateFormat by lazy { SimpleDateFormat(AppFlags.getDatePattern(), Locale.getDefault()) }

    /**
     * Only setPhoto sets this, and resetForm clears it; its nullness is what the photo tap reports
     * to the host.
     */
    private var photoFile: File? = null
    /**
     * Set by bindOrder and cleared by resetForm; its id goes out with submit, so null here means
     * no order id is sent.
     */
    private var selectedOrder: OrderFeedback? = null
    private var photoChangeListener: ((hasPhoto: Boolean) -> Unit)? = null
    private var submitListener: ((feedback: String?, type: FeedBackType?, photo: File?, orderId: String?) -> Unit)? = null
    /**
     * Until setCallbacks supplies this, switchFeedbackMode returns early, so neither the prompt
     * nor the close button can change the mode.
     */
    private var transitionRoot: RecyclerView? = null

    private val addPhotoDrawable by lazy { context.getDrawableCompat(R.drawable.ic_add_photo) }

    private val peaGreenColor by lazy { context.getColorCompat(R.color.pea_green) }
    private val pinkishRedColor by lazy { context.getColorCompat(R.color.pinkish_red) }
    /**
     * Runs the delayed pending-order bind on the main thread; onDetachedFromWindow clears it so
     * that bind never runs on a detached card.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onDetachedFromWindow() {
        hideKeyboard()
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        setupChoiceButtons()
        selectOrder.background = ShapeFactory.createStrokeBackground(
            context,
            context.getThemeColor(R.attr.colorEmptyIconMainAlpha)
        )
        feedbackText.background = ShapeFactory.createFieldBackground(context)
        feedbackText.setMinHeightDp(595)
        imageView.setDrawable(addPhotoDrawable)
        // Reports true once setPhoto has stored a file and false otherwise; what happens next is
        // left to the host.
        imageView.setOnClickListener { photoChangeListener?.invoke(photoFile != null) }
        writeFeedbackContainer.setOnClickListener {
            AnalyticsTracker.trackWriteFeedback()
            switchFeedbackMode(true)
        }
        sendButton.setOnClickListener {
            it.hideKeyboard()
            // No checks are made here: empty text is sent as "", and type or order id can be null.
            submitListener?.invoke(feedbackText.text.toString(), getTypeFeedBack(), photoFile, selectedOrder?.id)
        }
        closeSend.setImageDrawable(getCloseIcon())
        closeSend.setOnClickListener {
            it.hideKeyboard()
            switchFeedbackMode(false)
        }
        // Also public, so the host can refresh the bonus label after the configuration changes.
        updateBonusText()
    }

    /**
     * The two buttons act as an exclusive pair through isSelected, and each text colour is white
     * when selected and the button's own colour otherwise. Tapping an already selected button
     * keeps it selected; only resetForm clears both.
     */
    private fun setupChoiceButtons() {
        positiveButton.background = ShapeFactory.createRoundedBackground(
            context,
            peaGreenColor,
            context.dpToPx(2)
        )

        positiveButton.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Color.WHITE, peaGreenColor)
            )
        )

        positiveButton.setOnClickListener {
            it.isSelected = true
            negativeButton.isSelected = false
        }

        negativeButton.background = ShapeFactory.createRoundedBackground(
            context,
            pinkishRedColor,
            context.dpToPx(2)
        )

        negativeButton.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                intArrayOf(Color.WHITE, pinkishRedColor)
            )
        )

        negativeButton.setOnClickListener {
            it.isSelected = true
            positiveButton.isSelected = false
        }
    }

    fun updateBonusText() {
        val bonusesEnabled = AppConfig.isBonusesEnabled()
        // Missing settings fall back to -1.0, which fails the > 0 test. For example, with bonuses
        // enabled and a feedback accrual of 50.0 the label shows the formatted amount; with 0 or
        // no settings it stays hidden.
        val feedbackBonus = AppConfig.bonusesSettings()?.ruleSettings?.accrual?.feedback ?: -1.0
        val show: Boolean = bonusesEnabled && feedbackBonus > 0
        writeFeedbackBonus.setVisible(show)

        if (show) {
            val formatted = String.format(getString(R.string.bonus_send_feedback), formatCost(feedbackBonus))
            writeFeedbackBonus.text = formatted
        }
    }

    private fun bindOrder(order: OrderFeedback?) {
        // A null order is ignored, so the previous selection and title remain.
        order ?: return
        selectedOrder = order
        // An order without a date shows the current time instead.
        val formattedDate = dateFormat.format(order.date ?: Date())
        val title = "${getString(R.string.bonus_order)} #${order.number} ($formattedDate)"
        selectOrder.text = title
    }

    private fun switchFeedbackMode(write: Boolean) {
        val root = transitionRoot ?: return
        val transition = ChangeBounds().apply { duration = 225L }

        if (write) {
            writeFeedbackContainer.gone()
            feedbackContainer.visible()
        } else {
            feedbackContainer.gone()
            writeFeedbackContainer.visible()
        }

        // The transition is scoped to the RecyclerView root rather than to this card, so bound
        // changes of other children of that root are animated too.
        TransitionManager.beginDelayedTransition(root, transition)
    }

    /**
     * The close icon is tinted per path: path_close_1 is filled with the background colour and
     * stroked with the icon colour, and path_close_2 is filled with the icon colour.
     */
    private fun getCloseIcon(): Drawable {
        val iconColor = context.getThemeColor(R.attr.colorEmptyIconMain)
        val iconBackgroundColor = context.getBackgroundColor()
        return FavoriteIconDrawable(context, R.drawable.ic_close).apply {
            selectPath("path_close_1").setFillColor(iconBackgroundColor)
            selectPath("path_close_1").setStrokeColor(iconColor)
            selectPath("path_close_2").setFillColor(iconColor)
        }
    }

    /**
     * Null when neither button is selected; submit passes it on unchanged.
     */
    private fun getTypeFeedBack() = when {
        positiveButton.isSelected -> FeedBackType.POSITIVE
        negativeButton.isSelected -> FeedBackType.NEGATIVE
        else -> null
    }

    /**
     * A null response counts as an empty list. With no orders, a tap offers a dialog to open the
     * menu. With one order, it is bound and the selector is not clickable. With more, the first is
     * preselected and a tap opens a list anchored at this card.
     */
    fun bindOrderFeedbacks(data: OrderFeedBackResponse?) {
        val orders: List<OrderFeedback> = data?.orderFeedBacks ?: emptyList()
        when {
            orders.isEmpty() -> {
                selectOrder.text = getString(R.string.feedback_empty_order)
                selectOrder.setOnClickListener {
                    context.showDialog(R.string.general_go_to_menu) {
                        addButton {
                            (this@SendFeedbackItemView.context as? NavigationHost)?.openScreen(MenuTypeItem.MENU)
                        }
                        addCancelButton { }
                    }
                }
                selectOrder.gravity = Gravity.START or Gravity.CENTER
                selectOrderIcon.gone()
            }

            orders.size == 1 -> {
                bindOrder(orders.getOrNull(0))
                // Clearing the listener drops any dialog or list handler that an earlier bind with
                // a different count attached.
                selectOrder.setOnClickListener(null)
                selectOrder.gravity = Gravity.CENTER
                selectOrderIcon.gone()
            }

            else -> {
                bindOrder(orders.getOrNull(0))
                selectOrder.setOnClickListener {
                    showOrderSelection(
                        anchor = this,
                        orders = orders,
                        selectedOrder = selectedOrder,
                        formatOrder = { order -> "#${order.number} (${dateFormat.format(order.date ?: Date())})" },
                        callback = { order -> bindOrder(order) }
                    )
                }
                selectOrder.gravity = Gravity.CENTER
                selectOrderIcon.visible()
            }
        }
    }

    /**
     * Returns to the collapsed prompt directly, with no animation. Click listeners and the bonus
     * label are left as they were. In the single-order case, where the selector has no listener,
     * the order stays unselected until bindOrderFeedbacks runs again.
     */
    fun resetForm() {
        imageView.setDrawable(addPhotoDrawable)
        feedbackText.setText("")
        positiveButton.isSelected = false
        negativeButton.isSelected = false
        photoFile = null
        feedbackContainer.gone()
        writeFeedbackContainer.visible()
        selectedOrder = null
        selectOrder.text = getString(R.string.feedback_select_order)
    }

    fun setCallbacks(
        onPhotoChanged: ((hasPhoto: Boolean) -> Unit)?,
        onSubmit: ((feedback: String?, type: FeedBackType?, photo: File?, orderId: String?) -> Unit)?,
        transitionRoot: RecyclerView?
    ) {
        photoChangeListener = onPhotoChanged
        submitListener = onSubmit
        this.transitionRoot = transitionRoot

        // An order handed over beforehand opens the write mode right away
        val pendingOrder = PendingOrderStore.pendingOrder() ?: return
        // Dropping earlier posts means repeated calls schedule the pending bind only once.
        handler.removeCallbacksAndMessages(null)
        // After 250 ms the stored order is bound and write mode opens. The store is then cleared,
        // so a later setCallbacks does not open write mode again.
        handler.postDelayed({
            bindOrder(pendingOrder)
            switchFeedbackMode(true)
            PendingOrderStore.setPendingOrder(null)
        }, 250L)
    }

    /**
     * A null file restores the add-photo placeholder; otherwise the file's absolute path is loaded
     * through loadUrl with center crop.
     */
    fun setPhoto(file: File?) {
        photoFile = file
        if (file == null) {
            imageView.setDrawable(addPhotoDrawable)
        } else {
            imageView.loadUrl(
                url = file.absolutePath,
                scaleType = ImageView.ScaleType.CENTER_CROP
            )
        }
    }

    override fun showSelectOrderProgress() {
        selectOrderProgress.visible()
    }

    override fun hideSelectOrderProgress() {
        selectOrderProgress.gone()
    }
}
