/*
 * Checks TitleListView, which builds one input row per FieldModel under a section title. It routes
 * each row's value changes, clicks and checkbox changes to list-level listeners, keyed by
 * TextDataModelName. The tests feed it instances of the local Field model and read the child rows
 * of title_list_items by position. A row's index is therefore its model's index in the list passed
 * to setTitleAndItems.
 */
package com.norneno.input

import inputtype.InputViewType
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.titlelist.TitleListView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import preferences.AppConfig
import titleitem.FieldModel

@RunWith(RobolectricTestRunner::class)
class TitleListViewTest {

    /**
     * A minimal FieldModel: every property is passed in, spinners select their first item and
     * backgrounds are never transparent. checked is what isCheckboxSelect reports.
     */
    data class Field(
        override val modelName: TextDataModelName,
        override val inputViewType: InputViewType,
        override val title: String,
        override val required: Boolean = false,
        override val maxCount: Int = 0,
        val checked: Boolean = false
    ) : FieldModel {
        override fun isCheckboxSelect() = checked
        override fun selectSpinnerFirstItem() = true
        override fun transparentBackground() = false
    }

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * The list becomes the activity content when it is built, before any test adds items.
     */
    private val list = TitleListView(activity).also { activity.setContentView(it) }
    private val phone = Field(TextDataModelName.SENDER_PHONE_NUMBER, InputViewType.EDIT, "Phone", required = true)
    private val address = Field(TextDataModelName.SELECT_ADDRESS, InputViewType.CLICK, "Address")
    private val cutlery = Field(TextDataModelName.CUTLERY, InputViewType.CHECKBOX, "Cutlery")

    private val items get() = list.findViewById<android.view.ViewGroup>(R.id.title_list_items)

    /**
     * Reads the title label in the row at the given index, including any required mark.
     */
    private fun titleOf(index: Int) = items.getChildAt(index).findViewById<TextView>(R.id.text_input_title).text.toString()

    @Test
    fun buildsTitleAndItemsAndReportsValues() {
        val values = mutableListOf<Pair<TextDataModelName, String>>()
        val clicks = mutableListOf<TextDataModelName>()
        list.setListener { name, value -> values += name to value }
        list.setClickListener { clicks += it }
        list.setTitleAndItems("Sender", listOf(phone, address, cutlery))
        assertEquals("Sender", list.findViewById<TextView>(R.id.title_list_text).text.toString())
        assertEquals(3, items.childCount)
        // The phone field is required, so its row title gets " *".
        assertEquals("Phone *", titleOf(0))
        // inputViews is looked up by the model itself; Field is a data class, so the lookup
        // matches by value.
        assertEquals(InputViewType.CLICK, list.inputViews[address]?.inputType)
        list.setItemText(TextDataModelName.SENDER_PHONE_NUMBER, "5550100")
        // setItemText reaches the list listener as a pair of model name and value.
        assertEquals(TextDataModelName.SENDER_PHONE_NUMBER to "5550100", values.last())
        // Clicking a CLICK row's input view reports that row's model name to the click listener.
        list.views[address]!!.inputView().performClick()
        assertEquals(listOf(TextDataModelName.SELECT_ADDRESS), clicks)
    }

    @Test
    fun itemVisibilityEditabilityAndCheckbox() {
        // Starts the stored cutlery flag at false; the check after the toggles compares against
        // this.
        AppConfig.putCutlery(false)
        val checks = mutableListOf<Boolean>()
        list.checkListener = { _, checked -> checks += checked }
        list.setTitleAndItems(null, listOf(phone, address, cutlery))
        // Hiding an item makes its whole row GONE.
        list.setItemVisible(false, TextDataModelName.SENDER_PHONE_NUMBER)
        assertEquals(View.GONE, items.getChildAt(0).visibility)
        list.setItemEditable(TextDataModelName.SELECT_ADDRESS, false)
        // A CLICK row made non-editable loses its icon.
        assertEquals(View.GONE, items.getChildAt(1).findViewById<View>(R.id.text_input_icon).visibility)
        val switch = items.getChildAt(2).findViewById<SwitchCompat>(R.id.text_input_switch)
        switch.isChecked = true
        switch.isChecked = false
        // Idles the main looper before reading checks, so any listener calls posted by the two
        // switch changes have run; they arrive as true, then false.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true, false), checks)
        assertFalse(AppConfig.cutlery)
        assertFalse(list.isItemChecked(TextDataModelName.CUTLERY))
    }

    @Test
    fun replaceAndRefreshAnItem() {
        list.setTitleAndItems("Address", listOf(phone, address, cutlery))
        val oldRow = items.getChildAt(1)
        // The replaced row is a new view at the same index, and the row count stays at 3.
        list.replaceItem(address.copy(title = "Other address"), null)
        assertEquals(3, items.childCount)
        assertTrue(items.getChildAt(1) !== oldRow)
        assertEquals("Other address", titleOf(1))
        // The row title follows the new model; with required now false it has no asterisk.
        list.refreshItem(phone.copy(title = "Mobile", required = false))
        assertEquals("Mobile", titleOf(0))
    }

    @Test
    fun replaceAfterTheItemsAreSetAgainWithNewModels() {
        list.setTitleAndItems("Sender", listOf(phone, address))
        // A second setTitleAndItems call puts in rows built from the new models.
        list.setTitleAndItems("Sender", listOf(phone.copy(title = "Mobile"), address.copy(title = "Where")))
        // No row holds a model equal to this one, since the titles differ, yet the phone row is
        // replaced. The match therefore does not need full model equality. The new row keeps the
        // required mark, "Cell *", and the address row keeps "Where".
        list.replaceItem(phone.copy(title = "Cell"), null)
        assertEquals(listOf("Cell *", "Where"), (0 until items.childCount).map(::titleOf))
    }
}
