/*
 * Drives the basket's order form inside MainActivity through the helpers of OrderForm.kt:
 * openOrderForm puts two of a food costing 12.5 in the basket, so every form here has a total of
 * 25.0. Each test sets process-wide switches (AppFlags.flags.isDelivery,
 * PaymentFeatures.googlePayAvailable, AppConfig.regional, the default TimeZone) before or while
 * the form is built, clicks views and dialogs, and calls settle() after each step that hands work
 * to later. Results are read back from the views, from router.current, from OrderStore on the
 * server at server.url and from UserStore.
 */
package com.norneno.order

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.settings.PeriodLimit
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.App
import com.norneno.presentation.base.view.wheelPicker.DateWheelPicker
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView
import googlepay.PaymentFeatures
import host.StandInTest
import host.settle
import host.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preferences.AppConfig
import preferences.AppFlags
import server.OrderStore
import navigation.Screens
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class OrderFormTest : StandInTest() {

    /**
     * The flags are global and several tests change them, so each test starts from courier
     * delivery without Google Pay, the form the other tests expect.
     */
    @Before
    fun reset() {
        AppFlags.flags.isDelivery = true
        PaymentFeatures.googlePayAvailable = false
    }

    /**
     * The pre-order test shifts the default zone; setDefault(null) brings back the system zone so
     * later tests' dates are not moved.
     */
    @After
    fun zone() = TimeZone.setDefault(null)

    @Test
    fun formShowsTheSettingsGroupsAndThePaymentsOfTheDeliveryMethod() {
        // Courier delivery, the default from reset(), offers three payments, the courier card
        // among them.
        val courier = openOrderForm()
        assertTrue(texts(courier.screen()).containsAll(listOf("Sender", "Recipient", "Delivery address", "Additional", "Payment")))
        assertEquals(listOf("Cash", "Card to the courier", "Card online"), courier.pickerItems(courier.input("Payment")))

        // The flag is changed before the next openOrderForm, so the second form is built for
        // pickup: no recipient or address groups, and no courier card.
        AppFlags.flags.isDelivery = false
        val pickup = openOrderForm()
        assertFalse(texts(pickup.screen()).any { it == "Recipient" || it == "Delivery address" })
        assertTrue(texts(pickup.screen()).contains("Your contacts"))
        assertEquals(listOf("Cash", "Card online"), pickup.pickerItems(pickup.input("Payment")))

        // With Google Pay available it heads the list and its own button send_order_gp is shown.
        PaymentFeatures.googlePayAvailable = true
        val googlePay = openOrderForm()
        assertEquals(listOf("Google Pay", "Cash", "Card online"), googlePay.pickerItems(googlePay.input("Payment")))
        assertEquals(View.VISIBLE, googlePay.findViewById<View>(R.id.send_order_gp).visibility)
    }

    @Test
    fun choosingAPaymentShowsItsButtonAndMakesChangeRequiredOnlyForCash() {
        val activity = openOrderForm()
        // The same view is checked after each pick, so switching payment here has to hide and show
        // this field rather than replace it.
        val change = activity.input("Change from")
        activity.pick(activity.input("Payment"), "Card to the courier")
        activity.findViewById<ProcessOrderView>(R.id.all_fields_group)
        // The row two levels up, not the input itself, is what a pick hides or shows.
        assertEquals(View.GONE, (change.parent.parent as View).visibility)
        activity.pick(activity.input("Payment"), "Cash")
        assertEquals(View.VISIBLE, (change.parent.parent as View).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.send_order).visibility)
        // Sending with the change left empty names it: it is required for cash only.
        fillSender(activity)
        activity.findViewById<View>(R.id.send_order).performClick()
        // Name and phone are filled, so the first empty required field is the change, which cash
        // alone demands.
        assertEquals("Fill in the field: Change from", latestDialog().message())
    }

    @Test
    fun noPaymentForTheDeliveryMethodShowsTheErrorAndGoesBack() {
        val activity = openOrderForm()
        // Going to MENU and back to the basket gives the back stack an entry for the error's OK to
        // return to.
        activity.openScreen(MenuTypeItem.MENU)
        activity.router.navigate(Screens.basket())
        settle()
        val settings = AppConfig.regional!!
        // AppConfig.regional is replaced by a copy that keeps only the card_courier payment, and
        // pickup is then switched on, so updatePayments for the total of 25.0 finds nothing to
        // offer.
        AppConfig.regional = settings.copy(payments = settings.payments!!.filter { it.id == "card_courier" })
        AppFlags.flags.isDelivery = false
        (activity.screen() as ProcessOrderView).updatePayments(25.0)
        val dialog = latestDialog()
        assertEquals("No payment method is available for this order", dialog.message())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // The dialog's positive button leaves the form and lands on MENU, the screen below it.
        assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
    }

    /**
     * Fills the two sender fields that every send needs; ten digits fit the +1 phone format.
     */
    private fun fillSender(activity: com.norneno.presentation.feature.main.activity.MainActivity) {
        activity.input("Name").editView.setText("Ann")
        activity.input("Phone").editView.setText("5551234567")
    }

    @Test
    fun sendValidatesThenSavesTheUserAndSendsTheOrderWhichHistoryLists() {
        val activity = openOrderForm()
        activity.findViewById<View>(R.id.send_order).performClick()
        // An untouched form reports the name first.
        assertEquals("Fill in the field: Name", latestDialog().message())

        fillSender(activity)
        activity.input("Phone").editView.setText("555")
        activity.findViewById<View>(R.id.send_order).performClick()
        // Three digits are rejected with the format in the message.
        assertEquals("The phone number does not fit the format +1 (###) ###-####", latestDialog().message())

        activity.input("Phone").editView.setText("5551234567")
        // Cash is the default payment, shown first when Google Pay is off, so the change must be
        // filled for the send to pass.
        activity.input("Change from").editView.setText("50")
        val before = OrderStore.all().size
        activity.findViewById<View>(R.id.send_order).performClick()
        settle()
        settle()
        // The test takes first() as the order just sent, and its size check confirms one order was
        // added.
        val order = OrderStore.all().first()
        assertEquals(before + 1, OrderStore.all().size)
        assertEquals("cash", order.get("payment_id").asString)
        // 2 x 12.5 gives the total 25.0, and the items map parameterId 7, as a string key, to the
        // count 2.
        assertEquals(25.0, order.get("total").asDouble, 0.0)
        assertEquals(2, order.getAsJsonObject("items")["7"].asInt)
        // The typed digits 5551234567 are stored in the mask's form, +1 (555) 123-4567.
        assertEquals("+1 (555) 123-4567", order.getAsJsonObject("fields").get("sender_phone_number").asString)
        assertEquals(MenuTypeItem.ORDER_HISTORY, activity.router.current?.type)
        // History lists the number the server gave the order.
        assertTrue(texts(activity.screen()).contains(order["number"].asString))
        assertEquals("Ann", preferences.UserStore.current().getData(com.norneno.data.dto.textdata.TextDataModelName.SENDER_NAME))
    }

    @Test
    fun onlinePaymentOpensThePaymentPageWhoseSuccessLeadsToHistoryAndFailBack() {
        // The fail case runs first, then the success case, each on a newly opened form.
        for (success in listOf(false, true)) {
            val activity = openOrderForm()
            fillSender(activity)
            activity.pick(activity.input("Payment"), "Card online")
            activity.findViewById<View>(R.id.send_order).performClick()
            settle()
            val page = activity.screen() as NorneNoWebView
            val url = shadowOf(page).lastLoadedUrl
            assertTrue(url, url.startsWith(server.url + "pay/"))
            // "Pay" sends the page's form: the stand-in marks the order paid and redirects to the success URL.
            shadowOf(page).webViewClient.onPageStarted(page, if (success) post(url).getHeaderField("Location") else "$url/fail", null)
            if (success) {
                assertEquals(MenuTypeItem.ORDER_HISTORY, activity.router.current?.type)
                // The server records the payment as paid only through the posted form.
                assertEquals("yes", OrderStore.all().first().getAsJsonObject("payment")["status"].asString)
                assertTrue(App.instance().component().basket.isEmpty)
                activity.onBackPressed()
                // Back from history goes to MENU, not to the form.
                assertEquals(MenuTypeItem.MENU, activity.router.current?.type)
            } else {
                latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
                settle()
                // The fail dialog's OK returns to the order form.
                assertTrue(activity.screen() is ProcessOrderView)
            }
        }
    }

    @Test
    fun googlePayOpensThe3dsFormWhoseCheckPageAnswerLeadsToHistory() {
        PaymentFeatures.googlePayAvailable = true
        val activity = openOrderForm()
        fillSender(activity)
        activity.findViewById<View>(R.id.send_order_gp).performClick()
        settle()
        val page = activity.screen() as NorneNoWebView
        val action = shadowOf(page).lastLoadedUrl
        // The Google Pay button loads the server's 3DS action page.
        assertTrue(action, action.startsWith(server.url + "3ds/"))
        // "Confirm" on the action page posts to the check page, whose <pre> answer the page hands to the app.
        val answer = post("$action/check", "result=confirm").inputStream.reader().readText()
        // Finishing the check URL makes the view read the page through its JavaScript bridge.
        shadowOf(page).webViewClient.onPageFinished(page, "$action/check")
        val bridge = shadowOf(page).getJavascriptInterface("D3SInterface")
        // showPage(String) is called on the registered bridge by reflection, as the page's script
        // would call it, with the text inside the pre element.
        bridge.javaClass.getMethod("showPage", String::class.java).apply { isAccessible = true }
            .invoke(bridge, answer.substringAfter("<pre>").substringBefore("</pre>"))
        settle()
        assertEquals(MenuTypeItem.ORDER_HISTORY, activity.router.current?.type)
        assertTrue(App.instance().component().basket.isEmpty)
    }

    @Test
    fun preOrderFieldOpensThePickerWhosePickFillsItAndADateOutsideTheLimitsIsAnError() {
        val activity = openOrderForm()
        fillSender(activity)
        activity.input("Change from").editView.setText("50")
        val preOrder = activity.input("Deliver at")
        // The local time is 22:57: the earliest time, an hour on, is past the day's last 5-minute slot.
        val day = 24 * 3600_000
        // Finds the raw offset in (-12h, 12h] that makes the current UTC time read 22:57; adding a
        // day keeps the left side of % positive. Example: at 10:00 UTC, 82,620,000 - 36,000,000 +
        // 86,400,000 + 43,200,000 = 176,220,000; % day = 3,420,000; minus 43,200,000 gives
        // -39,780,000 ms, -11:03, and 10:00 - 11:03 is 22:57.
        val offset = ((22 * 60 + 57) * 60_000 - (System.currentTimeMillis() % day).toInt() + day + day / 2) % day - day / 2
        TimeZone.setDefault(SimpleTimeZone(offset, "22:57"))
        preOrder.performClick()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // Accepting the picker's default gives the next day at 00:00 to 00:09, which the regex
        // checks against the dd.MM.yyyy HH:mm text.
        assertTrue(preOrder.textValue, Regex("""\d\d\.\d\d\.\d{4} 00:0\d""").matches(preOrder.textValue))
        // The date wheel's last day is the last allowed one, 7 days on.
        preOrder.performClick()
        // The last entry of the date wheel is selected, then accepted with OK.
        latestDialog().findViewById<DateWheelPicker>(R.id.pre_order_date)!!.apply { selectItem(data.size - 1, true) }
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
        // Calendar uses the shifted default zone, so the expected date is counted from the same
        // local day as the form's.
        val last = SimpleDateFormat("dd.MM.yyyy", Locale.US).format(Calendar.getInstance().apply { add(Calendar.DATE, 7) }.time)
        assertTrue(preOrder.textValue, preOrder.textValue.startsWith(last))

        val settings = AppConfig.regional!!
        val limits = settings.preOrderSettings!!.timeLimits!!
        // With the new limits the date already in the field is outside them.
        AppConfig.regional = settings.copy(preOrderSettings = settings.preOrderSettings!!.copy(
            isAlways = true, timeLimits = limits.copy(deliveryLimit = PeriodLimit(8 * 24 * 60, 9))
        ))
        activity.findViewById<View>(R.id.send_order).performClick()
        assertTrue(latestDialog().message(), latestDialog().message().startsWith("Choose a time from "))
        // The rejected time is cleared from the field.
        assertEquals("", preOrder.textValue)
        activity.findViewById<View>(R.id.send_order).performClick()
        // A second send with the field empty asks for a time.
        assertEquals("Choose the time of the order", latestDialog().message())
    }

    @Test
    fun aRebuiltFormTakesThePaymentAndThePreOrderDateInItsNewFields() {
        val activity = openOrderForm()
        // Opens the pre-order picker and accepts its default date and time.
        fun pickDate() {
            activity.input("Deliver at").performClick()
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            settle()
        }
        activity.pick(activity.input("Payment"), "Card to the courier")
        pickDate()
        (activity.screen() as ProcessOrderView).updatePayments(25.0)
        activity.pick(activity.input("Payment"), "Card to the courier")
        // The pick must reach the new payment field: its change row is hidden for the courier
        // card.
        assertEquals(View.GONE, (activity.input("Change from").parent.parent as View).visibility)
        pickDate()
        assertTrue(activity.input("Deliver at").textValue.isNotEmpty())
    }

    @Test
    fun phoneFlagOpensTheFlagListWhosePickSetsThatPhonesFormat() {
        val activity = openOrderForm()
        // Sender's phone comes first and the recipient's second in the form's order.
        fun phones() = activity.screen().descendants().filterIsInstance<TextInputView>().filter { it.title.startsWith("Phone") }
        // Every pick arrives: the sender's country (United Kingdom), then the recipient's (Germany).
        for (i in 0..1) {
            (phones()[i].parent as View).findViewById<View>(R.id.title_list_item_icon).performClick()
            settle()
            val recycler = activity.screen().findViewById<RecyclerView>(R.id.flag_list_recycler)
            // The flag list has three rows; row i + 1 picks the second row for the sender and the
            // third for the recipient.
            assertEquals(3, recycler.adapter!!.itemCount)
            recycler.getChildAt(i + 1).performClick()
            settle()
        }
        // Each pick closes the list and returns to the form.
        assertTrue(activity.screen() is ProcessOrderView)
        phones()[0].editView.setText("2071234567")
        // Each phone is masked in its own country's format, so the sender's and the recipient's
        // digits come out differently.
        assertEquals("+44 2071 234567", phones()[0].textValue)
        phones()[1].editView.setText("3012345678")
        assertEquals("+49 301 2345678", phones()[1].textValue)
    }
}
