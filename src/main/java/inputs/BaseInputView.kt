/*
 * Declares what form code calls on an input row, whatever its kind. It covers reading the row's
 * text or checked state, setting its title, value, spinner items and listeners, and showing
 * errors, icons and loading.
 */
package inputs

import inputtype.InputViewType
import inputtype.SpinnerItemListener
import android.view.View

/** One input row of a form, whatever its [InputViewType]. */
interface BaseInputView {
    val textValue: String
    val booleanValue: Boolean
    val inputType: InputViewType?

    fun setInputViewType(type: InputViewType)
    fun setTitleHint(title: String)
    fun setRequired(required: Boolean)
    /**
     * setValue notifies by default, while setTextValue makes the caller choose; InputViewMapper
     * passes false when it fills in kept values.
     */
    fun setValue(value: String?, needNotify: Boolean = true)
    fun setTextValue(value: String?, needNotify: Boolean)
    fun clearValue()
    fun setErrorTextResId(textResId: Int)
    fun setSpinnerItems(list: List<String>, listener: SpinnerItemListener, initFirst: Boolean)
    fun selectItem(position: Int, notify: Boolean)
    fun setCheckbox(checked: Boolean)
    fun setCheckedListener(checkedListener: (Boolean) -> Unit)
    fun setClickListener(clickListener: View.OnClickListener?)
    fun setIconVisible(isVisible: Boolean)
    fun setIconEnabled(isEnabled: Boolean)
    fun showLoading()
    fun hideLoading()

    /** The keyboard's input type (android.text.InputType) of an editable row. */
    fun setMode(mode: Int)
}
