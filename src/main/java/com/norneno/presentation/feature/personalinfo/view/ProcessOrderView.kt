/*
 * Builds the order checkout form: grouped input fields from regional settings, a payment choice,
 * and an order handed to a listener. updatePayments is the entry point. It filters payments by
 * delivery mode, rebuilds every field group into fieldsGroup, fills them from the stored user and
 * address, then preselects a payment. Either send button validates the inputs, saves the user,
 * checks availability, the pre-order date and screen access, then builds OrderData through
 * orderManager. Choosing a payment switches which send button shows, with a circular reveal when
 * it replaces an earlier choice.
 */
package com.norneno.presentation.feature.personalinfo.view

import analytics.AnalyticsTracker
import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import basket.Basket
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.DeliveryMethod
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.ReturnMenuTypeItem
import com.norneno.data.dto.TextData
import com.norneno.data.dto.User
import com.norneno.data.dto.address.Address
import com.norneno.data.dto.payment.Payment
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.settings.isEnable
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.domain.App
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.base.view.titlelist.TitleListView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import controller.FoodSoulController
import dialog.okButton
import dialog.positiveButton
import googlepay.PaymentFeatures
import delivery.FeatureFlags
import helpers.FieldBinder
import mapper.InputViewMapper
import helpers.OrderManager
import helpers.PersonalInfoFactory
import helpers.ScreenAccessChecker
import inputs.BaseInputView
import inputs.ProgressIndicator
import titleitem.FieldModel
import titleitem.ItemHolder
import order.OrderData
import phone.PhoneFormatter
import preferences.AppConfig
import preferences.AppFlags
import preferences.UserStore
import preorder.PreOrderDatePicker
import inputtype.SpinnerItemListener
import extensions.bindView
import extensions.hide
import extensions.hideKeyboard
import extensions.getString as localizedString
import extensions.router as navigator
import extensions.show
import extensions.showDialog
import java.util.Calendar
import java.util.Locale

class ProcessOrderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), ProgressIndicator {

    private val progressView: ProgressIndicator by bindView(R.id.progress_view)
    private val fieldsGroup: LinearLayout by bindView(R.id.all_fields_group)
    /**
     * Both send buttons get the same click listener; revealSendButton keeps the one that matches
     * the payment kind visible.
     */
    private val sendOrderButton: View by bindView(R.id.send_order)
    private val sendOrderButtonGP: View by bindView(R.id.send_order_gp)
    /**
     * The linked map keeps fields in the order their groups were added. It is cleared and refilled
     * on each updatePayments and read by validation, saving, order creation and payment selection.
     */
    private val inputViews = linkedMapOf<FieldModel, BaseInputView>()
    private val inputViewMapper = InputViewMapper()
    private val datePicker = PreOrderDatePicker()
    /**
     * Starts as the stored user and is replaced by the mapped copy in each saveUser.
     */
    private var user: User = UserStore.current()
    /**
     * Filled by bindFieldHolder with one refresher per phone field name. A rebuild overwrites an
     * entry under the same name but never removes one.
     */
    var refreshPhoneNumberFields = mutableMapOf<TextDataModelName, () -> Unit>()

    /**
     * Null until a payment is selected and reset to null at each rebuild, so the first
     * selectPayment after a rebuild never animates.
     */
    private var payment: Payment? = null

    /**
     * The last value given to updatePayments. Above zero, buildPaymentFields adds the payment-type
     * and change fields.
     */
    private var bonuses = 0.0

    var selectUserAddressListener: (() -> Unit)? = null

    var selectLocationListener: (() -> Unit)? = null

    var selectPickupAddressListener:(() -> Unit)? = null

    var senderPhoneFormatId:String? = null

    var recipientPhoneFormatId:String? = null

    var flagListListener: ((TextDataModelName) -> Unit)? = null

    /**
     * Kept so a new reveal or detaching the view can cancel a running animation.
     */
    private var revealAnimator: Animator? = null
    var listener: OrderListener? = null

    lateinit var basket: Basket

    lateinit var norneNoController: FoodSoulController

    lateinit var orderManager: OrderManager

    /**
     * Looked up lazily in selectPayment and cleared when the prepayment group is rebuilt.
     */
    private var changeItemHolder: ItemHolder? = null

    /**
     * The required flag of the configured change field. selectPayment combines it with whether the
     * payment is cash.
     */
    private var changeRequired = false

    private var senderView: TitleListView? = null
    private var additionalView: TitleListView? = null
    private var addressView: TitleListView? = null
    private var prepaymentView: TitleListView? = null
    /**
     * Set by the date picker, cleared by resetPreOrderInput and passed to createOrder.
     */
    private var preOrderDate: Calendar? = null
    private var preOrderInput: TextInputView? = null

    override fun showProgress() {
        progressView.showProgress()
        setSendButtonsEnabled(false)
    }

    /**
     * Only the Google Pay button is dimmed, to alpha 0.4; the other button only changes its
     * enabled state.
     */
    private fun setSendButtonsEnabled(enable: Boolean) {
        sendOrderButton.isEnabled = enable
        sendOrderButtonGP.isEnabled = enable
        sendOrderButtonGP.alpha = if (enable) 1.0f else 0.4f
    }

    override fun hideProgress() {
        progressView.hideProgress()
        setSendButtonsEnabled(true)
    }

    /**
     * Saving here keeps edits in UserStore even when no order is sent.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        saveUser()
        revealAnimator?.cancel()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val appComponent = App.instance().component()
        // Injection fills basket, norneNoController and orderManager. It must run before any
        // click or updatePayments touches them.
        appComponent.inject(this)

        bindClickListeners()
        findViewById<FSToolbar>(R.id.personal_toolbar)
            .navigationClickListener = { navigator().back() }
    }

    /**
     * A payment is kept when its delivery method is null or ALL, or matches the mode. For pickup,
     * PICKUP entries stay and COURIER entries are dropped.
     */
    fun updatePayments(bonus: Double) {
        bonuses = bonus
        val settings = AppConfig.regionalSettings()
        val payments = settings?.payments?.filter {
            it.deliveryMethod == null
                || (it.deliveryMethod == DeliveryMethod.PICKUP && isPickup)
                || (it.deliveryMethod == DeliveryMethod.COURIER && !isPickup)
                || it.deliveryMethod == DeliveryMethod.ALL
        }?.toMutableList()
        // With nothing left, a dialog appears whose OK navigates back, and no fields are built.
        if (payments.isNullOrEmpty()) {
            context.showDialog(R.string.error_empty_payments) {
                okButton { navigator().back() }
            }
        } else {
            if (payments.any { it.isGooglePay } && !PaymentFeatures.isGooglePayAvailable()) {
                payments.removeAll { it.isGooglePay }
            }
            ensureGooglePayFirst(payments)
            AnalyticsTracker.trackDeliveryType(isPickup)
            // Order matters here. The old views and inputs are cleared before setupFields re-adds
            // them. The phone format ids are set before setupFields, which reads them. The inputs
            // are filled once they exist. preselectPayment runs last because it needs the
            // PAYMENT_TYPE input in inputViews.
            fieldsGroup.removeAllViews()
            payment = null
            inputViews.clear()
            senderPhoneFormatId = inputViewMapper.senderPhoneFormatId(user)
            recipientPhoneFormatId = inputViewMapper.recipientPhoneFormatId(user)
            val fields = AppConfig.regionalSettings()?.fields
            setupFields(fields, isPickup, payments)
            inputViewMapper.fillInputs(inputViews, user)
            fillAddress(user.address)
            inputViewMapper.refreshInputs(inputViews)
            preselectPayment(payments)
        }
    }

    /**
     * Read from AppFlags on every access, not cached.
     */
    private val isPickup: Boolean
        get() = AppFlags.isPickup()

    private fun setupFields(
        fields: List<TextData>?,
        isSelfDelivery: Boolean,
        payments: List<Payment>
    ) {
        // With no configured fields nothing is built, so inputViews stays empty.
        if (fields == null) return

        // The first configured field whose name contains TextDataModelName.CHANGE's text, ignoring
        // case. Only its required flag is used later.
        val change =
            fields.firstOrNull { it.name.contains(TextDataModelName.CHANGE.toString(), true) }
        // Blank names are dropped, and fields the factory cannot map are skipped. groupBy keeps
        // groups in order of first appearance and allows a null group key.
        val groups = fields
            .asSequence()
            .filter { it.name.isNotEmpty() }
            .mapNotNull { PersonalInfoFactory.create(it) }
            .groupBy { it.group }
            .mapValues { (_, list) -> list.toMutableList() }
            .toMutableMap()
        // Pickup drops the address and recipient groups. Courier empties the configured address
        // fields and keeps only the select-address item. If no address group was configured, none
        // is created.
        if (isSelfDelivery) {
            groups.remove(PersonalFields.ADDRESS)
            groups.remove(PersonalFields.RECIPIENT)
        } else {
            groups[PersonalFields.ADDRESS]?.clear()
            addSelectAddressItem(groups[PersonalFields.ADDRESS])
        }

        val paymentViews = buildPaymentFields(isSelfDelivery, payments, change)
        // Payment fields replace a configured PREPAYMENT group only when there are some. An
        // existing key keeps its position in the map, and a new one is appended last.
        if (paymentViews.isNotEmpty()) {
            groups[PersonalFields.PREPAYMENT] = paymentViews.toMutableList()
        }
        addPersonalFieldGroups(groups, isSelfDelivery, payments)
    }

    private fun addPersonalFieldGroups(
        groups: Map<out PersonalFields?, MutableList<PersonalInfoModel>>,
        isSelfDelivery: Boolean,
        payments: List<Payment>
    ) {
        // Groups are shown in map order, each as its own TitleListView appended to fieldsGroup.
        for ((group, fields) in groups) {
            val groupView = when (group) {
                PersonalFields.ADDRESS -> createAddressesView()
                PersonalFields.PREPAYMENT -> createPaymentsView(payments)
                else -> TitleListView(context)
            }
            // A null group gets an empty title. The sender title depends on the mode: with pickup
            // or no recipient group senderRequired is true, and with courier plus a recipient
            // group it is false.
            val title = if (group == null) {
                ""
            }
            else if (group == PersonalFields.SENDER) {
                val containsRecipient = groups.entries.firstOrNull { it.key == PersonalFields.RECIPIENT }?.value
                val senderRequired = containsRecipient == null || isSelfDelivery
                localizedString(group.getDescription(senderRequired))
            }
            else{
                localizedString(group.getDescription())
            }
            val phoneName = when(group){
                PersonalFields.SENDER -> TextDataModelName.SENDER_PHONE_NUMBER
                PersonalFields.RECIPIENT-> TextDataModelName.RECIPIENT_PHONE_NUMBER
                else -> null
            }
            //save user info phone format
            val possiblePhoneFields = linkedMapOf<TextDataModelName, PersonalInfoModel?>()
            if(phoneName != null) {
                possiblePhoneFields[phoneName] = fields.firstOrNull { it.modelName == phoneName }
                possiblePhoneFields[phoneName]?.setPhoneFormatId(phoneFormatIdFor(phoneName))
            }

            groupView.setTitleAndItems(title, fields, fieldsGroup)
            // Every edit in the group is written straight into user, along with the stored phone
            // format ids.
            groupView.setListener { key, value ->
                user.setData(key, value)
                user.setPhoneFormat(key, senderPhoneFormatId)
                user.setPhoneFormat(key, recipientPhoneFormatId)
            }

            if (group === PersonalFields.SENDER) {
                senderView = groupView
            }
            if (group === PersonalFields.ADDITIONAL) {
                additionalView = groupView
            }
            if (group === PersonalFields.ADDRESS) {
                addressView = groupView
            }
            // A new prepayment view holds new inputs, so the cached change holder and pre-order
            // input are found again there.
            if (group === PersonalFields.PREPAYMENT) {
                prepaymentView = groupView
                // Inputs cached from the replaced fields are looked up again in these.
                changeItemHolder = null
                preOrderInput = null
            }

            inputViews.putAll(groupView.inputViews)
            fieldsGroup.addView(groupView)
            // Only SENDER and RECIPIENT groups with a phone field get a flag click and a
            // refresher. For other groups the lookup uses a null key and finds nothing.
            possiblePhoneFields[phoneName]?.apply {
                bindFieldHolder(this, groupView)
            }
        }
    }

    /**
     * Reads the current fields on every call, so refreshers and validation see later changes to
     * the format ids.
     */
    private fun phoneFormatIdFor(phoneName:TextDataModelName):String?{
        return when(phoneName){
            TextDataModelName.SENDER_PHONE_NUMBER -> senderPhoneFormatId
            TextDataModelName.RECIPIENT_PHONE_NUMBER -> recipientPhoneFormatId
            else -> null
        }
    }

    private fun createAddressesView(): TitleListView {
        val addressesView = TitleListView(context)
        // Select-address and select-location clicks go to the outside listeners; other names are
        // ignored.
        addressesView.setClickListener { name ->
            when(name){
                TextDataModelName.SELECT_ADDRESS ->  selectUserAddressListener?.invoke()
                TextDataModelName.SELECT_LOCATION ->  selectLocationListener?.invoke()
                else -> Unit
            }
        }
        return addressesView
    }

    private fun createPaymentsView(payments: List<Payment>): TitleListView {
        val paymentsView = TitleListView(context)
        // Spinner labels are the payment names in list order, so a spinner position indexes
        // payments directly at selectPayment.
        paymentsView.setSpinnerItemsCreator { payments.map { item -> item.name } }
        paymentsView.setClickListener {
            when (it) {
                TextDataModelName.PRE_ORDER_PREPARE_FOR, TextDataModelName.PRE_ORDER_DELIVER_TO -> {
                    datePicker.show(context, preOrderDate)
                }
                else -> Unit
            }
        }
        paymentsView.setSpinnerListenerCreator {
            object : SpinnerItemListener {
                override fun onItemSelected(item: String, position: Int) {
                    selectPayment(payments[position])
                }
            }
        }
        // These picker listeners are registered each time a payments view is created, and all of
        // them act on the shared datePicker.
        datePicker.setErrorListener { message ->
            context.showDialog(message) {
                okButton { }
            }
        }
        datePicker.setDateSelectedListener {
            // The pre-order input is looked up once per build of the fields and then cached.
            if (preOrderInput == null) {
                preOrderInput = paymentsView.views.entries.firstOrNull { item ->
                    item.key.modelName == TextDataModelName.PRE_ORDER_PREPARE_FOR
                            || item.key.modelName == TextDataModelName.PRE_ORDER_DELIVER_TO
                }?.value?.inputView()
            }
            if (preOrderInput != null) {
                preOrderInput?.setValue(datePicker.formatDate(it))
            }
            preOrderDate = it
        }
        // Dismissing the picker runs resetPreOrderInput, which clears preOrderDate and the shown
        // text.
        datePicker.setDismissListener { resetPreOrderInput() }
        return paymentsView
    }

    private fun addSelectAddressItem(addresses: MutableList<PersonalInfoModel>?) {
        if (addresses == null) return
        val selectAddress = mutableListOf<PersonalInfoModel>()
        PersonalInfoFactory.create(
            TextData(
                TextDataModelName.SELECT_ADDRESS.toString(),
                false,
                PersonalFields.ADDRESS,
                values = null
            )
        )?.let { item ->
            selectAddress.add(item)
        }
        // Inserting at index 0 puts the select-address item before any other address field.
        addresses.addAll(0, selectAddress)
    }

    private fun buildPaymentFields(
        isSelfDelivery: Boolean,
        payments: List<Payment>,
        changeField: TextData?
    ): List<PersonalInfoModel> {
        val fields = mutableListOf<PersonalInfoModel>()
        // The pre-order field is added when pre-order settings are enabled or the order is pickup.
        // Its name follows the mode, and it is required only when FeatureFlags says pre-order is
        // required.
        if (AppConfig.regionalSettings()?.preOrderSettings.isEnable() || AppFlags.isPickup()) {
            val preOrderType = if (isSelfDelivery) {
                TextDataModelName.PRE_ORDER_PREPARE_FOR.toString()
            } else {
                TextDataModelName.PRE_ORDER_DELIVER_TO.toString()
            }
            val isPreOrder = FeatureFlags.isPreOrderRequired()
            PersonalInfoFactory.create(
                TextData(
                    preOrderType,
                    isPreOrder,
                    PersonalFields.PREPAYMENT,
                    values = null
                )
            )?.let { item ->
                fields.add(item)
            }
        }
        if (bonuses > 0) {
            // More than one payment gets a payment-type spinner. Exactly one is selected directly
            // without animation; updatePayments has already made sure the list is not empty.
            if (payments.size > 1) {
                PersonalInfoFactory.create(
                    TextData(
                        TextDataModelName.PAYMENT_TYPE.toString(),
                        true,
                        PersonalFields.PREPAYMENT,
                        values = null
                    )
                )?.let { item ->
                    fields.add(item)
                }
            } else {
                selectPayment(payments[0], false)
            }
            val cashPayments = payments.filter { it.isCash }
            // A change field appears only when some payment is cash and the settings configure a
            // change field.
            if (cashPayments.isNotEmpty() && changeField != null) {
                PersonalInfoFactory.create(
                    TextData(
                        TextDataModelName.CHANGE.toString(),
                        changeField.required,
                        PersonalFields.PREPAYMENT,
                        values = null
                    )
                )?.let { item ->
                    fields.add(item)
                }
                changeRequired = changeField.required
            }
        } else {
            // With bonuses at zero or below, no payment-type or change field is built.
            // preselectPayment later calls selectPayment, which replaces this empty payment.
            payment = Payment.emptyPayment()
        }
        return fields
    }

    private fun bindFieldHolder(phoneField: FieldModel, group: TitleListView) {
        val modelName = phoneField.modelName
        // Hides the keyboard, then tells flagListListener which phone field's flag was tapped.
        val action: () -> Unit = {
            hideKeyboard()
            flagListListener?.invoke(modelName)
        }

        val fieldBinder = FieldBinder()
        refreshPhoneNumberFields[modelName] =
            fieldBinder.createRefresher(phoneField, group, action, fieldsGroup, inputViews) {
                phoneFormatIdFor(modelName)
            }

        fieldBinder.bindFlagClick(phoneField, group, action)
    }

    private fun saveUser() {
        // Merges the inputs into the user and stores the payment id and both phone format ids.
        // With no payment, the stored id becomes null.
        user = inputViewMapper.toUser(user, inputViews)
        user.paymentTypeId = payment?.id
        user.senderPhoneFormatId = senderPhoneFormatId
        user.recipientPhoneFormatId = recipientPhoneFormatId
        UserStore.save(user)
    }

    private fun selectPayment(payment: Payment, animateChoose: Boolean = true) {
        AnalyticsTracker.trackPaymentSelected(payment.name)
        for ((field, _) in inputViews) {
            if (field.modelName == TextDataModelName.CHANGE && field is PersonalInfoModel) {
                // The double negation equals isCash && changeRequired. Cash with a required change
                // field gives true; a non-cash payment gives false.
                field.required = !(!payment.isCash || !changeRequired)
            }
        }
        if (changeItemHolder == null) {
            changeItemHolder = prepaymentView?.views?.entries?.firstOrNull { item ->
                item.key.modelName == TextDataModelName.CHANGE
            }?.value
        }
        changeItemHolder?.setCashMode(payment.isCash)
        // Animates only when a payment was already set, so the preselection right after a rebuild
        // switches buttons instantly.
        val canAnimate = animateChoose && this.payment != null
        revealSendButton(payment.isGooglePay, canAnimate)
        this.payment = payment
    }

    private fun tryProceed() {
        // The checks short-circuit in this order; a failed pre-order check also clears the chosen
        // date.
        if (orderManager.isAvailable(context)
            && checkPreOrderDate()
            && hasOrderAccess
        ) {
            sendOrder()
        }
    }

    private fun sendOrder() {
        // When no payment is selected, nothing is sent and the listener is not called.
        payment?.apply {
            val orderData = orderManager.createOrder(
                inputViews,
                this,
                preOrderDate,
                bonusesToPay
            )
            listener?.onOrderReady(orderData, this)
        }
    }

    /**
     * Reads the basket total at call time; the bonuses field is not used here.
     */
    private val bonusesToPay: Double
        get() = basket.total()

    private fun bindClickListeners() {
        val clickListener = OnClickListener { onSendClick() }
        sendOrderButton.setOnClickListener(clickListener)
        sendOrderButtonGP.setOnClickListener(clickListener)
    }

    private fun onSendClick() {
        // Phone patterns are built from the current format ids so validation matches the formats
        // the user chose.
        val senderPhone = PhoneFormatter.phonePattern(phoneFormatId = phoneFormatIdFor(TextDataModelName.SENDER_PHONE_NUMBER))
        val recipientPhone = PhoneFormatter.phonePattern(phoneFormatId = phoneFormatIdFor(TextDataModelName.RECIPIENT_PHONE_NUMBER))
        val error = inputViewMapper.validate(inputViews, senderPhone, recipientPhone)
        // The user is saved only after validation passes. Otherwise the error appears in a dialog
        // and nothing else happens.
        if (error == null) {
            saveUser()
            tryProceed()
        } else {
            context.showDialog(error) {
                positiveButton(R.string.general_good) { }
            }
        }
    }

    private fun revealSendButton(isGooglePay: Boolean, needReveal: Boolean) {
        val viewToShow = if (isGooglePay) sendOrderButtonGP else sendOrderButton
        val viewToHide = if (isGooglePay) sendOrderButton else sendOrderButtonGP
        // Nothing happens if the target button is already visible and the other one hidden.
        // Switching between two non-Google Pay payments therefore neither re-animates nor hides
        // anything; switching back during a reveal takes the branch below.
        if (viewToShow.visibility == VISIBLE && viewToHide.visibility != VISIBLE) {
            return
        } else if (needReveal) {
            // The radius equals the button width, measured from the center. A 300×100 button has
            // corners about 158 from its center, so a radius of 300 covers it.
            val finalRadius = viewToShow.width.toFloat()
            if (revealAnimator != null) {
                // A reveal still running from an earlier choice is cancelled first. Its end
                // listener still hides that run's other button; the button to show is shown below.
                revealAnimator?.cancel()
            }
            revealAnimator = ViewAnimationUtils.createCircularReveal(
                viewToShow, viewToShow.width / 2,
                viewToShow.height / 2, 0f, finalRadius
            )
            revealAnimator?.interpolator = AccelerateInterpolator()
            // 700 ms with an accelerating interpolator, so the reveal starts slowly and finishes
            // fast.
            revealAnimator?.duration = 700L
            revealAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    viewToHide.hide()
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}
            })

            // The target is shown and brought to the front before the animation starts, so the
            // reveal draws over the other button, which stays visible until the animation ends.
            viewToShow.show()

            viewToShow.bringToFront()

            revealAnimator?.start()
        } else {
            // Without animation both buttons are switched at once.
            viewToShow.show()
            viewToHide.hide()
        }
    }

    private fun ensureGooglePayFirst(payments: MutableList<Payment>) {
        if (!payments.any { it.isGooglePay }) {
            return
        }
        // The first Google Pay entry moves to index 0, and any other Google Pay entries are
        // dropped. [Cash, GP, Card] becomes [GP, Cash, Card].
        val googlePay = payments.firstOrNull { it.isGooglePay } ?: return
        payments.removeAll { it.isGooglePay }
        payments.add(0, googlePay)
    }

    private fun preselectPayment(payments: List<Payment>) {
        val selectedId = user.paymentTypeId ?: ""
        // If no payment matches the stored id, index 0 is used; an empty list returns before
        // anything is selected.
        var selectedPaymentIndex = payments.indexOfFirst { it.id == selectedId }
        if (selectedPaymentIndex < 0) {
            selectedPaymentIndex = 0
        }
        val payment = payments.getOrNull(selectedPaymentIndex) ?: return
        val paymentInput = inputViews.entries.firstOrNull {
            it.key.modelName == TextDataModelName.PAYMENT_TYPE
        }?.value
        // The spinner is set to the same index with false passed, then selectPayment runs without
        // animation.
        paymentInput?.selectItem(selectedPaymentIndex, false)
        selectPayment(payment, false)
    }

    private fun checkPreOrderDate(): Boolean {
        // When a pre-order is not required, any date, or none, passes.
        if (!FeatureFlags.isPreOrderRequired()) {
            return true
        }
        val isValid = datePicker.isValid(preOrderDate, context)
        // An invalid date clears both preOrderDate and the shown input.
        if (!isValid) resetPreOrderInput()
        return isValid
    }

    /**
     * Finds the pre-order input lazily, like the date listener, then clears both the stored date
     * and the shown text.
     */
    private fun resetPreOrderInput() {
        if (preOrderInput == null) {
            preOrderInput = prepaymentView?.views?.entries?.firstOrNull { item ->
                item.key.modelName == TextDataModelName.PRE_ORDER_PREPARE_FOR
                        || item.key.modelName == TextDataModelName.PRE_ORDER_DELIVER_TO
            }?.value?.inputView()
        }
        preOrderDate = null
        preOrderInput?.resetInput(true)
    }

    /**
     * Replaces the address view's select-location item with a new one. Any chosen pre-order date
     * is cleared too.
     */
    fun selectLocation() {
        val selectLocation = PersonalInfoFactory.create(
            TextData(
                TextDataModelName.SELECT_LOCATION.toString(),
                required = false,
                group = PersonalFields.ADDRESS,
                values = null
            )
        ) ?: return
        addressView?.refreshItem(selectLocation)
        resetPreOrderInput()
    }

    fun fillAddress(address: Address?) {
        if (address == null) return
        // The address is stored on user even when no address view exists yet.
        user.address = address
        val addressesView = addressView ?: return
        for ((inputKey, inputValue) in addressesView.inputViews) {
            val value = address.getData(inputKey.modelName)
            when (inputKey.modelName) {
                // These two items are never filled from the address.
                TextDataModelName.ADDRESS_TYPE, TextDataModelName.SELECT_LOCATION -> continue
                TextDataModelName.SELECT_ADDRESS -> {
                    val addressName = address.name ?: ""
                    val addressString = address.getAddressString().uppercase(Locale.US)

                    // With neither a name nor an address string, the placeholder hint appears and
                    // the value is cleared. Otherwise the name becomes the hint and the uppercased
                    // address the value.
                    if (addressName.isEmpty() && addressString.isEmpty()) {
                        inputValue.setTitleHint(localizedString(R.string.personal_info_select_chose_address))
                        inputValue.clearValue()
                    } else {
                        inputValue.setTitleHint(addressName)
                        inputValue.setValue(addressString)
                    }
                }
                else -> {
                    // Any other field takes the address data under its model name, or is cleared
                    // when that data is null or empty.
                    if (value.isNullOrEmpty()) inputValue.clearValue() else inputValue.setValue(value)
                }
            }
        }
    }

    /**
     * sendOrder calls it with the built order and the selected payment.
     */
    interface OrderListener {
        fun onOrderReady(order: OrderData, payment: Payment)
    }

    /**
     * Determine the access of the current user to the order details screen.
     */
    private val hasOrderAccess: Boolean
        get() = ScreenAccessChecker.checkAccess(
            context, true,
            ReturnMenuTypeItem.ORDER_DETAILS
        )

}
