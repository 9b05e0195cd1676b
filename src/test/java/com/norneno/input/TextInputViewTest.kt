/*
 * Exercises TextInputView under Robolectric by driving its public setters and its child views.
 * Each test builds a view through input(), which attaches it as the activity content and then
 * applies a type and a title. The tests check which child is shown, what textValue reports and
 * what the listeners receive. The title and shown helpers read state straight from the inflated
 * layout by resource id, so the tests depend on those ids rather than on getters.
 */
package com.norneno.input

import inputtype.InputViewType
import inputtype.SpinnerItemListener
import android.os.Looper
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.inputView.TextInputView
import phone.PhoneWatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TextInputViewTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity and
     * content.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /**
     * Attaches the view, then sets its type, then its title. The title defaults to "Name", which
     * the title assertions build on, as in "Name *".
     */
    private fun input(type: InputViewType, title: String = "Name") = TextInputView(activity).also {
        activity.setContentView(it)
        it.applyInputType(type)
        it.setTitleHint(title)
    }

    /**
     * Reads the title label as shown, including any marks the view adds, such as the required
     * asterisk or the remaining-length counter.
     */
    private val TextInputView.title get() = findViewById<TextView>(R.id.text_input_title).text.toString()

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private fun View.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun eachTypeShowsItsInputKind() {
        val edit = input(InputViewType.EDIT)
        edit.setValue("Ann", false)
        // An EDIT view shows the edit field and keeps the plain text label hidden, even with a
        // value set.
        assertTrue(edit.editView.visibility == View.VISIBLE && !edit.shown(R.id.text_input_text))
        val text = input(InputViewType.TEXT)
        text.setValue("Ann", false)
        // TEXT is the reverse: the label shows and the edit field is GONE.
        assertTrue(text.shown(R.id.text_input_text) && text.editView.visibility == View.GONE)
        assertTrue(input(InputViewType.CHECKBOX).shown(R.id.text_input_switch))
        assertTrue(input(InputViewType.SPINNER).shown(R.id.text_input_icon))
        assertTrue(input(InputViewType.CLICK).shown(R.id.text_input_icon))
        val checkbox = input(InputViewType.CHECKBOX)
        var checked: Boolean? = null
        checkbox.setCheckedListener { checked = it }
        // Setting isChecked from code fires the switch's change listener, so setCheckedListener is
        // reached without a click. textValue then reports the state as the string "true".
        checkbox.findViewById<SwitchCompat>(R.id.text_input_switch).isChecked = true
        assertEquals(true, checked)
        assertEquals("true", checkbox.textValue)
    }

    @Test
    fun requiredMarkErrorAndMaxLengthCounter() {
        val view = input(InputViewType.EDIT)
        view.setRequired(true)
        // Called twice so the next assertion can show that the asterisk is added once: "Name *",
        // not "Name * *".
        view.setRequired(true)
        assertEquals("Name *", view.title)
        view.setErrorTextResId(R.string.app_name)
        assertEquals(activity.getString(R.string.app_name), view.editView.error)
        view.setRequired(false)
        view.setMaxLength(5, true)
        // A second call with 0 follows the limit of 5, and the text below is still cut at 5, so 0
        // does not remove the limit.
        view.setMaxLength(0, true)
        view.activateInput(needFocus = false)
        view.editView.setText("abcdefg")
        // Seven characters go in and the first five are kept.
        assertEquals("abcde", view.textValue)
        view.editView.setText("ab")
        // With the counter on, the title shows how many characters are left: limit 5 minus 2 typed
        // gives "Name - 3". There is no asterisk because required was turned off.
        assertEquals("Name - 3", view.title)
    }

    @Test
    fun passwordToggleShowsAndHidesTheText() {
        val view = input(InputViewType.EDIT)
        val password = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        view.setInputTypeEdit(password)
        val icon = view.findViewById<ImageView>(R.id.text_input_icon)
        // The show/hide icon stays hidden while the field is empty and appears once it holds text.
        assertEquals(View.GONE, icon.visibility)
        view.editView.setText("secret")
        assertEquals(View.VISIBLE, icon.visibility)
        // The first click switches to the visible-password variation, and the second click
        // switches back to the password type.
        icon.performClick()
        assertEquals(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, view.editView.inputType)
        icon.performClick()
        assertEquals(password, view.editView.inputType)
        // After the type flips back, the cursor sits after the 6 characters of "secret".
        assertEquals(6, view.editView.selectionEnd)
    }

    @Test
    fun spinnerSelectionReachesTheListener() {
        val view = input(InputViewType.SPINNER)
        val picked = mutableListOf<Pair<String, Int>>()
        view.setSpinnerItems(listOf("Cash", "Card"), object : SpinnerItemListener {
            override fun onItemSelected(item: String, pos: Int) { picked += item to pos }
        }, true)
        assertEquals("Cash", view.textValue)
        // setTextValue does not change a spinner's value: it still reads "Cash".
        view.setTextValue("Cheque", false)
        assertEquals("Cash", view.textValue)
        // A click opens an AlertDialog listing the items, and performItemClick on row 1 picks
        // "Card".
        view.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1)
        // Idles the main looper so anything the item click posted has run before the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("Cash" to 0, "Card" to 1), picked)
        assertEquals("Card", view.textValue)
        view.setIconVisible(false)
        view.performClick()
        // With the icon hidden, a click opens no new dialog, so the latest dialog is still the one
        // from the first click.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun phoneWatcherFormatsTheNumber() {
        val view = input(InputViewType.EDIT)
        // The # marks in the pattern take digits in order, so "5551234" fills "+1 (555) 123-4" and
        // the rest of the mask stays unfilled.
        view.phoneWatcher = PhoneWatcher(view.editView, "+1 (###) ###-####")
        val values = mutableListOf<String>()
        view.valueListener = { values += it }
        view.editView.setText("5551234")
        assertEquals("+1 (555) 123-4", view.editView.text.toString())
        assertEquals("+1 (555) 123-4", view.textValue)
        // valueListener receives the formatted text, not the raw digits.
        assertEquals("+1 (555) 123-4", values.last())
        view.clearValue()
        assertEquals("", view.textValue)
    }

    @Test
    fun loadingStateAndClearValue() {
        val view = input(InputViewType.TEXT)
        view.showLoading()
        // Loading shows the progress view and hides the container; hideLoading swaps them back.
        assertTrue(view.shown(R.id.text_input_progress) && !view.shown(R.id.text_input_container))
        view.hideLoading()
        assertTrue(!view.shown(R.id.text_input_progress) && view.shown(R.id.text_input_container))
        view.setValue("Main street", false)
        assertEquals("Main street", view.textValue)
        view.clearValue()
        assertEquals("", view.textValue)
        // Clearing a TEXT view also hides its label, not only empties it.
        assertTrue(!view.shown(R.id.text_input_text))
    }
}
