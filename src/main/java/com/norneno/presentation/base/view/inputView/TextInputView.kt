/*
 * A form row built on FrameLayout inflates a layout holding a title, an editable field, a
 * read-only text, an icon, a clear button, a switch and a progress bar, and shows or wires them
 * according to the InputViewType passed to applyInputType. A two-value focus state drives
 * refreshState, which restyles the title, shows or hides the value view and moves the title
 * between the expanded and collapsed ConstraintSet layouts, animating only EDIT and SPINNER rows.
 * Values come in through typing, setTextValue, setValue or selectItem, and go out through
 * textValue, valueListener and the spinner and checkbox listeners; when phoneWatcher is set, EDIT
 * reads and writes go through it instead of editView. Most methods branch on the current type, so
 * applyInputType should run before values are set.
 */
package com.norneno.presentation.base.view.inputView

import inputtype.InputViewType
import inputtype.InputViewTypeUtils
import inputtype.SpinnerItemListener
import android.content.Context
import android.os.Build
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import com.NorneNo.NNSakura.R
import phone.PhoneWatcher
import extensions.addTextWatcher
import extensions.addVisibilityWatcher
import extensions.applyText
import extensions.bindView
import extensions.clearWatchers
import extensions.descendants
import extensions.getString
import extensions.hide
import extensions.invisible
import extensions.setFocusListener
import extensions.setMaxLength
import extensions.setTextStyle
import extensions.setVisible
import extensions.show
import extensions.showKeyboard
import extensions.showPicker
import inputs.BaseInputView

class TextInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), BaseInputView {

    private val containerLayout: ConstraintLayout by bindView(R.id.text_input_container)
    private val progressBar: ProgressBar by bindView(R.id.text_input_progress)
    private val titleView: TextView by bindView(R.id.text_input_title)
    val editView: EditText by bindView(R.id.text_input_edit)
    private val clearEditView: ImageView by bindView(R.id.clear_input_edit)
    private val textView: TextView by bindView(R.id.text_input_text)
    private val iconView: ImageView by bindView(R.id.text_input_icon)
    private val switchView: SwitchCompat by bindView(R.id.text_input_switch)

    /**
     * One 100 ms transition, created on first use, shared by collapseTitle and expandTitle.
     */
    private val transition by lazy {
        AutoTransition().apply {
            duration = 100L
        }
    }

    /**
     * Called on every focus change of editView, before the row reacts to it; wired only while the
     * type is EDIT.
     */
    var editTextFocusListener: ((Boolean) -> Unit)? = null
    /**
     * Kept so that a later switch to EDIT can apply it, since setInputTypeEdit touches the field
     * only in EDIT mode.
     */
    private var inputTypeEdit: Int = 0
    private var inputViewType: InputViewType? = null
    private var focusState = FocusState.INACTIVE
    private var titleText = ""
    private var required = false
    /**
     * Zero means no character counter in the title; setMaxLength stores a nonzero value only when
     * a counter is requested.
     */
    private var maxLength = 0
    private var currentLength = 0
    private var clickListener: View.OnClickListener? = null
    private var checkedListener: ((Boolean) -> Unit)? = null
    /**
     * Spinner options; a value's position in this list is the position reported to listeners.
     */
    private val items = ArrayList<String>()
    private var spinnerListener: SpinnerItemListener? = null
    /**
     * Starts null and is set in setSpinnerItems; setIconVisible nulls it to stop the picker from
     * opening.
     */
    private var activeListener: SpinnerItemListener? = spinnerListener
    var valueListener: ((String) -> Unit)? = null
    var phoneWatcher: PhoneWatcher? = null
    /**
     * Cached TextInputView rows used for IME "next" navigation, filled on first use.
     */
    private val siblingViews = mutableListOf<TextInputView>()

    /**
     * Built fresh on each read from the container's current constraints, with the title's bottom
     * tied to the parent's bottom.
     */
    private val collapseTitleSet: ConstraintSet
        get() = ConstraintSet().also {
            it.clone(containerLayout)
            it.connect(
                titleView.id,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0
            )
        }

    /**
     * Built fresh on each read, with the title's bottom constraint dropped so its other
     * constraints position it.
     */
    private val expandTitleSet: ConstraintSet
        get() = ConstraintSet().also {
            it.clone(containerLayout)
            it.clear(titleView.id, ConstraintSet.BOTTOM)
        }

    init {
        // The views bound above are children of this layout.
        inflate(context, R.layout.custom_text_input, this)
        // Every inflated copy of the layout would otherwise give its field the same id, so each
        // row gets its own.
        editView.id = View.generateViewId()
    }

    /**
     * Hides the clear button and, when clear is true, empties the value; an EDIT row with a
     * phoneWatcher keeps its text. The row collapses to INACTIVE only if it is empty afterwards,
     * and that path also clears the field's focus.
     */
    fun resetInput(clear: Boolean = false, needAnimate: Boolean = true ) {
        setClearAndIconVisibility(false)
        if (clear) {
            if (inputViewType == InputViewType.EDIT) {
                if (phoneWatcher == null) editView.setText("")
            } else {
                textView.text = ""
            }
        }
        if (isTextEmpty()) {
            focusState = FocusState.INACTIVE
            refreshState(true, true, needAnimate)
        }
    }

    override fun setClickListener(clickListener: OnClickListener?) {
        this.clickListener = clickListener
        setOnClickListener(clickListener)
    }

    /**
     * Both flags are masked out first so repeated calls never leave NAVIGATE_NEXT and DONE set
     * together. A ViewGroup gives "next" navigation through the rows inside it; any other value,
     * including null, gives a Done action.
     */
    fun configureImeOptions(v: View?, needNotify: Boolean = true) {
        val imeOptions = editView.imeOptions and
            EditorInfo.IME_FLAG_NAVIGATE_NEXT.inv() and
            EditorInfo.IME_ACTION_DONE.inv()
        if (v is ViewGroup) {
            editView.imeOptions = imeOptions or EditorInfo.IME_FLAG_NAVIGATE_NEXT
            editView.setOnEditorActionListener { _, action, _ -> moveFocusToNext(action, needNotify, v) }
        } else {
            editView.imeOptions = imeOptions or EditorInfo.IME_ACTION_DONE
        }
    }

    /**
     * Returns true only when it moved focus, so the editor action counts as handled. Example: with
     * siblingViews [A, B, C] and this row B, the scan starts at C; from C, index 3 is past the end
     * so the scan restarts at A; a row not in the list gets index 0 from indexOf -1. Only visible
     * EDIT rows are taken.
     */
    private fun moveFocusToNext(action: Int, needNotify: Boolean, v: ViewGroup): Boolean {
        if (action == EditorInfo.IME_ACTION_NEXT) {
            // With needNotify false the list is rebuilt on every action, picking up rows added or
            // removed since the last one.
            if (!needNotify) siblingViews.clear()
            if (siblingViews.isEmpty()) {
                val list = v.descendants().mapNotNull { it as? TextInputView }.toMutableList()
                list.reverse()
                siblingViews.addAll(list)
            }
            val startIndex = siblingViews.indexOf(this) + 1
            val index = if (startIndex < siblingViews.size) startIndex else 0
            if (index >= 0) {
                for (i in index until siblingViews.size) {
                    val view = siblingViews[i]
                    if (view.visibility == View.VISIBLE && view.inputViewType == InputViewType.EDIT) {
                        view.activateInput()
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Leaving EDIT drops the row click, focus and text watchers. When switching between EDIT and
     * TEXT, a non-empty value is copied from the old view to the new one.
     */
    fun applyInputType(type: InputViewType) {
        if (type != InputViewType.EDIT && inputViewType == InputViewType.EDIT) {
            detachEditListeners()
        }
        inputViewType = type
        // The icon shows for SPINNER and for any type InputViewTypeUtils.hasIcon accepts; the
        // switch shows only for CHECKBOX.
        iconView.setVisible(type == InputViewType.SPINNER || InputViewTypeUtils.hasIcon(type))
        switchView.setVisible(type == InputViewType.CHECKBOX)
        when (type) {
            InputViewType.EDIT -> {
                editView.show()
                textView.hide()
                // Applies any input type stored while the row was in another mode.
                setInputTypeEdit(inputTypeEdit)
                setOnClickListener { activateInput() }
                clearEditView.setOnClickListener { editView.setText("") }
                val text = textView.text.toString()
                if (text.isNotEmpty() && phoneWatcher == null) editView.applyText(text)
                // Gaining focus expands the row; losing it runs resetInput(false), which collapses
                // the row only if it is empty.
                editView.setFocusListener { _, hasFocus ->
                    editTextFocusListener?.invoke(hasFocus)
                    if (hasFocus) {
                        activateInput()
                    } else {
                        resetInput(false)
                    }
                }
                // Each change reports the trimmed text, or the phone-formatted text when a
                // phoneWatcher is set, then refreshes the counter if one is shown. The clear
                // button appears only while the field is focused and non-empty.
                editView.addTextWatcher(true) { text ->
                    phoneWatcher?.let {
                        valueListener?.invoke(it.formattedText() ?: "")
                    } ?: valueListener?.invoke(text.trim())
                    if (maxLength != 0) {
                        currentLength = text.length
                        updateTitleText()
                    }
                    setClearAndIconVisibility(!isTextEmpty() && editView.isFocused)
                }
            }
            InputViewType.SPINNER -> {
                editView.hide()
                textView.hide()
                // The row and the icon both open the picker.
                val onClickListener = OnClickListener { showItemPicker() }
                setOnClickListener(onClickListener)
                iconView.setOnClickListener(onClickListener)
            }
            InputViewType.TEXT -> {
                editView.hide()
                textView.show()
                val text = editView.text.toString()
                if (text.isNotEmpty()) textView.text = text
                // A TEXT row takes no clicks.
                setOnClickListener(null)
            }
            InputViewType.CLICK, InputViewType.CLICK_NEW -> {
                editView.hide()
                textView.show()
            }
            InputViewType.CHECKBOX -> {
                editView.hide()
                textView.show()
                setOnClickListener {
                    switchView.invisible()
                    switchView.show()
                    // Toggling the switch reports the new state through its listener.
                    switchView.toggle()
                }
                // Switch changes restyle the row and reach checkedListener, whether they come from
                // a tap or from setCheckbox.
                switchView.setOnCheckedChangeListener { _, isChecked -> setCheckedState(isChecked) }
            }
            else -> {}
        }
    }

    private fun setCheckedState(checked: Boolean) {
        applyTextStyle(if (checked) FocusState.ACTIVE else FocusState.INACTIVE)
        checkedListener?.invoke(checked)
    }

    /**
     * For CHECKBOX the value is the string "true" or "false"; inputType is the override that
     * returns inputViewType.
     */
    override val textValue: String
        get() {
            return if (inputViewType == InputViewType.EDIT) {
                phoneWatcher?.let { it.formattedText() ?: "" } ?: editView.text.trim().toString()
            } else {
                if (inputType == InputViewType.CHECKBOX) {
                    if (switchView.isChecked) "true" else "false"
                } else {
                    textView.text.trim().toString()
                }
            }
        }

    /**
     * A SPINNER row takes only values found in items; null, empty or unknown values are ignored.
     * Other rows clear on null or empty, otherwise set the text and expand, passing needNotify as
     * needFocus, so true also focuses an EDIT field and shows the keyboard.
     */
    override fun setTextValue(value: String?, needNotify: Boolean) {
        if (inputViewType == InputViewType.SPINNER) {
            value?.takeIf { it.isNotEmpty() }?.let {
                items.indexOf(it).takeIf { it >= 0 }?.let {
                    selectItem(it, true)
                }
            }
        } else {
            if (value.isNullOrEmpty()) {
                resetInput(true)
            } else {
                if (inputViewType == InputViewType.EDIT) {
                    phoneWatcher?.let { it.setText(value) } ?: editView.setText(value)
                } else {
                    textView.text = value
                }
                activateInput(needNotify)
            }
        }
    }

    /**
     * For SPINNER, hiding the icon also nulls activeListener so showItemPicker returns early;
     * showing it restores the wrapped listener. CHECKBOX and other types are left unchanged.
     */
    override fun setIconVisible(isVisible: Boolean) {
        when (inputViewType) {
            InputViewType.EDIT, InputViewType.TEXT, InputViewType.CLICK, InputViewType.CLICK_NEW -> {
                setIconVisibility(isVisible)
                setClearAndIconVisibility(false)
            }
            InputViewType.SPINNER -> {
                setIconVisibility(isVisible)
                activeListener = if (isVisible) spinnerListener else null
            }
            else -> {}
        }
    }

    /**
     * The listener is wrapped so that each pick also stores the chosen value in the row.
     */
    override fun setSpinnerItems(list: List<String>, listener: SpinnerItemListener, initFirst: Boolean) {
        items.clear()
        items.addAll(list)
        spinnerListener = SelectingItemListener(listener, this)
        activeListener = spinnerListener
        // With initFirst, the caller's listener gets item 0 directly and the value is stored with
        // false, which reaches refreshState as needAnimate.
        if (list.isNotEmpty() && initFirst) {
            // выбор текущего item
            listener.onItemSelected(list[0], 0)
            // сохранение выбранного значения
            setValue(list[0], false)
        }
    }

    /**
     * Never requests focus; needNotify is passed to refreshState as needAnimate. An empty value
     * collapses the row without clearing the view's text.
     */
    override fun setValue(value: String?, needNotify: Boolean) {
        if (value.isNullOrEmpty()) {
            focusState = FocusState.INACTIVE
            refreshState(false, true, needNotify)
        } else {
            if (inputViewType == InputViewType.EDIT) {
                phoneWatcher?.let { it.setText(value) } ?: editView.setText(value)
            } else {
                textView.text = value
            }
            focusState = FocusState.ACTIVE
            refreshState(false, true, needNotify)
        }
    }

    /**
     * After expanding, the clear button appears if the field already holds text and has focus.
     */
    fun activateInput(needFocus: Boolean = true, needAnimate: Boolean = true) {
        focusState = FocusState.ACTIVE
        refreshState(needFocus, true, needAnimate)
        if (!isTextEmpty() && editView.isFocused) {
            setClearAndIconVisibility(true)
        }
    }

    override fun showLoading() {
        containerLayout.hide()
        progressBar.show()
    }

    /**
     * A non-positive length is ignored. Example: maxLength 50 with showCounter false limits the
     * field to 50 characters but stores 0, so the title shows no counter.
     */
    fun setMaxLength(maxLength: Int, showCounter: Boolean) {
        if (maxLength <= 0) return
        // the counter in the title is shown only when requested
        this.maxLength = if (showCounter) maxLength else 0
        currentLength = editView.text.length
        editView.setMaxLength(maxLength)
    }

    override fun hideLoading() {
        containerLayout.show()
        progressBar.hide()
    }

    /**
     * Applies only to types InputViewTypeUtils.hasIcon accepts; enabling restores the listener
     * saved by setClickListener.
     */
    override fun setIconEnabled(isEnabled: Boolean) {
        if (!InputViewTypeUtils.hasIcon(inputViewType)) return
        if (isEnabled) {
            iconView.show()
            setOnClickListener(clickListener)
        } else {
            iconView.hide()
            setOnClickListener(null)
        }
    }

    /**
     * The clear button and the icon share space, so showing the clear button hides the icon;
     * hiding it does not bring the icon back.
     */
    private fun setClearAndIconVisibility(isVisible: Boolean) {
        clearEditView.setVisible(isVisible)
        if (isVisible) {
            setIconVisibility(false)
        }
    }

    /**
     * Does nothing with no items or while the icon is hidden. The picker gets the current text and
     * a listener that maps the chosen string back to its index.
     */
    private fun showItemPicker() {
        if (items.isEmpty()) return
        val activeListener = activeListener ?: return
        showPicker(
            this,
            items,
            textView.text.toString(),
            IndexedItemListener(activeListener, this)
        )
    }

    /**
     * With a phoneWatcher, emptiness is judged on the formatted text rather than the raw field.
     */
    private fun isTextEmpty() =
        if (inputViewType == InputViewType.EDIT) {
            phoneWatcher?.let { (it.formattedText() ?: "").isEmpty() } ?: editView.text.isEmpty()
        } else {
            textView.text.isEmpty()
        }

    /**
     * CHECKBOX and CLICK_NEW set both the title and value styles and return. Other types change
     * only the title style.
     */
    private fun applyTextStyle(state: FocusState) {
        when (inputViewType) {
            InputViewType.CHECKBOX -> {
                when (state) {
                    FocusState.ACTIVE -> {
                        titleView.setTextStyle(R.style.TitleTextStyleCheckbox)
                        textView.setTextStyle(R.style.ValueTextStyle)
                    }
                    FocusState.INACTIVE -> {
                        titleView.setTextStyle(R.style.HintTextStyle)
                        textView.setTextStyle(R.style.ValueTextStyleLight)
                    }
                }
                return
            }
            InputViewType.CLICK_NEW -> {
                titleView.setTextStyle(R.style.TitleTextStyleClick)
                textView.setTextStyle(R.style.ValueTextStyleClick)
                return
            }
            else -> {}
        }
        val titleStyle = when (state) {
            FocusState.ACTIVE -> R.style.TitleTextStylePrimary
            FocusState.INACTIVE -> {
                // required fields keep a highlighted hint
                if (titleView.text.contains(" *", true)) {
                    R.style.HintPrimaryTextStyle
                } else {
                    R.style.HintTextStyle
                }
            }
        }
        titleView.setTextStyle(titleStyle)
    }

    /**
     * Example: title "Name", maxLength 50 and 12 characters typed give "Name - 38" while active
     * and plain "Name" while inactive.
     */
    private fun updateTitleText() {
        if (maxLength == 0) return
        when (focusState) {
            FocusState.ACTIVE -> {
                titleView.text = buildString {
                    append(titleText)
                    append(" - ")
                    append(maxLength - currentLength)
                }
            }
            FocusState.INACTIVE -> {
                titleView.text = titleText
            }
        }
    }

    /**
     * Appending is skipped when " *" is already there, so repeated calls never double it; removal
     * strips every " *" occurrence.
     */
    private fun updateRequiredMark() {
        if (required) {
            if (!titleText.contains(" *")) {
                titleText = "$titleText *"
            }
        } else {
            titleText = titleText.replace(" *", "")
        }
        titleView.text = titleText
        applyTextStyle(focusState)
    }

    /**
     * For types with an icon the state comes from whether textView is empty, overriding whatever
     * the caller set. The order matters: the title text and style are set before the value view
     * and title layout change.
     */
    private fun refreshState(needFocus: Boolean = true, isEmptyCheckNeeded: Boolean = true, needAnimate: Boolean = true) {
        if (InputViewTypeUtils.hasIcon(inputViewType)) {
            focusState = if (textView.text.isEmpty()) FocusState.INACTIVE else FocusState.ACTIVE
        }
        updateTitleText()
        applyTextStyle(focusState)
        when (focusState) {
            FocusState.ACTIVE -> {
                when (inputViewType) {
                    InputViewType.EDIT -> {
                        editView.show()
                        if (needFocus) {
                            editView.requestFocus()
                            editView.showKeyboard()
                        }
                    }
                    else -> {
                        textView.show()
                    }
                }
                applyTitleLayout(true, needAnimate)
            }
            FocusState.INACTIVE -> {
                when (inputViewType) {
                    InputViewType.EDIT -> {
                        // selectItem passes false so the field keeps its focus when it collapses.
                        if (isEmptyCheckNeeded) editView.clearFocus()
                        editView.hide()
                    }
                    else -> {
                        textView.hide()
                    }
                }
                applyTitleLayout(false, needAnimate)
            }
        }
    }

    /**
     * Only EDIT and SPINNER rows animate; all other types jump straight to the new layout.
     */
    private fun applyTitleLayout(isExpand: Boolean, needAnimate: Boolean) {
        val animate =
            (inputViewType == InputViewType.EDIT || inputViewType == InputViewType.SPINNER) && needAnimate
        if (isExpand) {
            expandTitle(animate)
        } else {
            collapseTitle(animate)
        }
    }

    private fun collapseTitle(needAnimate: Boolean) {
        if (needAnimate) {
            TransitionManager.beginDelayedTransition(containerLayout, transition)
        }
        collapseTitleSet.applyTo(containerLayout)
    }

    private fun expandTitle(needAnimate: Boolean) {
        if (needAnimate) {
            TransitionManager.beginDelayedTransition(containerLayout, transition)
        }
        expandTitleSet.applyTo(containerLayout)
    }

    /**
     * Stops any title transition still running on the container once the row leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        TransitionManager.endTransitions(containerLayout)
    }

    private fun detachEditListeners() {
        setOnClickListener(null)
        editView.onFocusChangeListener = null
        editView.clearWatchers()
    }

    /**
     * Autofill hints exist from API 26; older devices skip the call.
     */
    fun setAutofillType(type: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editView.setAutofillHints(type)
        }
    }

    /**
     * Setting isChecked fires the switch listener when the state changes; the style is applied
     * again in a posted runnable on the UI thread.
     */
    override fun setCheckbox(checked: Boolean) {
        switchView.isChecked = checked
        post { applyTextStyle(if (checked) FocusState.ACTIVE else FocusState.INACTIVE) }
    }

    /**
     * The type is stored in every mode but applied only in EDIT. A password variation in the bits
     * turns the icon into a show/hide toggle that starts in the hidden state.
     */
    fun setInputTypeEdit(inputType: Int) {
        this.inputTypeEdit = inputType
        if (inputViewType != InputViewType.EDIT) return
        editView.inputType = inputType
        val modeMask = if (((inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0)) {
            InputType.TYPE_TEXT_VARIATION_PASSWORD
        } else if ((inputType and InputType.TYPE_NUMBER_VARIATION_PASSWORD) != 0) {
            InputType.TYPE_NUMBER_VARIATION_PASSWORD
        } else {
            0
        }
        if (modeMask != 0) {
            iconView.isSelected = true
            iconView.setImageResource(R.drawable.ic_password_show)
            iconView.setOnClickListener {
                val current = editView.inputType
                // The current type is XORed with the visible-password variation and with modeMask.
                // The selected state of the icon records which of the two values is applied, so
                // each tap swaps them and leaves other bits as they are.
                val mode = current xor InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD xor modeMask
                // Example: a text password field of 0x81 becomes 0x91, the visible-password
                // variation, on the first tap and returns to 0x81 on the next.
                if (it.isSelected) {
                    it.isSelected = false
                    iconView.setImageResource(R.drawable.ic_password_hide)
                    editView.inputType = mode or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                } else {
                    it.isSelected = true
                    iconView.setImageResource(R.drawable.ic_password_show)
                    editView.inputType = mode or modeMask
                }
                editView.setSelection(editView.text.length)
            }
            // The eye icon is shown only while the field holds text.
            editView.addVisibilityWatcher { iconView.setVisible(it.isNotEmpty()) }
        }
    }

    override val inputType: InputViewType?
        get() = inputViewType

    override fun setRequired(required: Boolean) {
        this.required = required
        updateRequiredMark()
    }

    /**
     * False for every type other than CHECKBOX.
     */
    override val booleanValue: Boolean
        get() = if (inputType == InputViewType.CHECKBOX) switchView.isChecked else false

    /**
     * The error is set on editView whatever the current type.
     */
    override fun setErrorTextResId(textResId: Int) {
        editView.error = getString(textResId)
    }

    /**
     * Applies only to TEXT rows; other types ignore the call.
     */
    fun setTextColor(@ColorInt color: Int) {
        if (inputViewType != InputViewType.TEXT) return
        textView.setTextColor(color)
    }

    fun setTextValueBold(isBold: Boolean) {
        if (inputViewType != InputViewType.TEXT) return
        if (isBold) {
            textView.setTextStyle(R.style.ValueTextStyleBold)
        } else {
            textView.setTextStyle(R.style.ValueTextStyle)
        }
    }

    override fun setCheckedListener(checkedListener: (Boolean) -> Unit) {
        this.checkedListener = checkedListener
    }

    override fun setTitleHint(title: String) {
        this.titleText = title
        updateRequiredMark()
    }

    override fun setInputViewType(type: InputViewType) {
        applyInputType(type)
    }

    /**
     * A phoneWatcher clears through its own clear(). The row then collapses without focus or
     * animation.
     */
    override fun clearValue() {
        if (inputViewType == InputViewType.EDIT) {
            phoneWatcher?.let { it.clear() } ?: run {
                editView.setText("")
                editView.setSelection(0)
            }
        } else {
            textView.text = ""
        }
        focusState = FocusState.INACTIVE
        refreshState(false, true, false)
    }

    /**
     * An out-of-range position is ignored. Notification goes through the wrapped listener, which
     * also stores the value again.
     */
    override fun selectItem(position: Int, notify: Boolean) {
        items.getOrNull(position)?.let {
            setValue(it)
            refreshState(false, false)
            if (notify) spinnerListener?.onItemSelected(it, position)
        }
    }

    private fun setIconVisibility(visible: Boolean) {
        iconView.setVisible(visible)
    }

    /**
     * Same as setInputTypeEdit.
     */
    override fun setMode(mode: Int) = setInputTypeEdit(mode)

    /** A display-only row shows its value and takes neither typing nor clicks. */
    fun setDisplayOnly(displayOnly: Boolean, needAnimate: Boolean) {
        editView.isEnabled = !displayOnly
        // Turning display-only off enables the field and clickability again but leaves the click
        // listener as it is.
        if (displayOnly) setOnClickListener(null)
        isClickable = !displayOnly
        refreshState(false, true, needAnimate)
    }

    /**
     * Adapts a SpinnerItemListener to the picker's callback. The position is found by value, so
     * duplicate strings report their first index.
     */
    private class IndexedItemListener(
        private val listener: SpinnerItemListener,
        private val view: TextInputView
    ) : (String) -> Unit {
        override fun invoke(item: String) {
            listener.onItemSelected(item, view.items.indexOf(item))
        }
    }

    /**
     * Forwards each pick to the caller's listener, then stores the item as the row's value.
     */
    private class SelectingItemListener(
        private val listener: SpinnerItemListener,
        private val view: TextInputView
    ) :
        SpinnerItemListener {
        override fun onItemSelected(item: String, pos: Int) {
            listener.onItemSelected(item, pos)
            view.setValue(item)
        }
    }

    /**
     * ACTIVE means expanded, showing the value; INACTIVE means collapsed, showing the title only.
     */
    private enum class FocusState {
        ACTIVE, INACTIVE
    }
}
