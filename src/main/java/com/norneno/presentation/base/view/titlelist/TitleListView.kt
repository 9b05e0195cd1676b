/*
 * Shows an optional title, a divider and a vertical list of input rows built from FieldModel
 * items. setTitleAndItems passes the items to addItems, which calls createItemHolder for each one.
 * That method picks a bind helper by inputViewType and then calls holder.bind, and each resulting
 * ItemHolder is stored in views. The public setters and queries look an item up by scanning views
 * for the first key with a matching modelName, and do nothing when none matches. Set the spinner
 * creators before items are added, because bindSpinner reads them only while binding.
 */
package com.norneno.presentation.base.view.titlelist

import inputtype.InputViewType
import inputtype.InputViewTypeUtils
import inputtype.SpinnerItemListener
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.presentation.base.view.inputView.TextInputView
import mapper.InputViewMapper
import titleitem.FieldModel
import titleitem.ItemHolder
import extensions.bindView
import extensions.resolveColor as getColorCompat
import extensions.hide
import extensions.setVisible
import extensions.show
import preferences.AppConfig
import inputs.BaseInputView

class TitleListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Keyed by FieldModel and kept in insertion order, which matches the child order in itemsGroup
     * after addItems; replaceItem and setLastDividerVisible depend on that order.
     */
    var views: MutableMap<FieldModel, ItemHolder> = mutableMapOf()
    private val titleText: TextView by bindView(R.id.title_list_text)
    private val divider: View by bindView(R.id.title_list_divider)
    private val itemsGroup: ViewGroup by bindView(R.id.title_list_items)
    private val inputMapper = InputViewMapper()
    /**
     * Set after the first addItems and never cleared, so EDIT value changes made while the first
     * list is being populated are not reported to listener.
     */
    private var itemsLoaded = false
    private val inflater = LayoutInflater.from(context)

    /**
     * Receives the model name and the new text of EDIT items.
     */
    private var listener: ((TextDataModelName, String) -> Unit)? = null
    var checkListener: ((TextDataModelName, Boolean) -> Unit)? = null
    private var clickListener: ((TextDataModelName) -> Unit)? = null

    // Делегаты для создания элементов спиннера и их слушателей
    private var spinnerItemsCreator: ((TextDataModelName) -> List<String>)? = null
    private var spinnerListenerCreator: ((TextDataModelName) -> SpinnerItemListener?)? = null

    /**
     * Only these three names are persisted to AppConfig; checkbox changes for any other name go
     * only to checkListener.
     */
    private fun updateSetting(name: TextDataModelName, value: Boolean) {
        when (name) {
            TextDataModelName.CUTLERY -> AppConfig.putCutlery(value)
            TextDataModelName.CONTACTLESS_SERVICE -> AppConfig.putContactlessService(value)
            TextDataModelName.NOT_CALL_BACK -> AppConfig.putNotCallBack(value)
            else -> {}
        }
    }

    // Возвращает существующий холдер, если не требуется создать новый
    private fun findOrCreateHolder(name: TextDataModelName, forceNew: Boolean): ItemHolder {
        // The first entry with this name wins, so items that share a modelName share a holder
        // unless forceNew is set.
        val existing = views.entries.find { it.key.modelName == name }?.value
        // replaceItem passes forceNew so that a fresh view is inflated instead of reusing the one
        // being swapped out.
        return if (forceNew || existing == null) {
            val view = inflater.inflate(R.layout.custom_title_list_item, itemsGroup, false)
            ItemHolder(view)
        } else {
            existing
        }
    }

    private fun bindCheckbox(itemView: TextInputView, item: FieldModel) {
        itemView.setCheckbox(item.isCheckboxSelect())
        // A second pass on the main thread 100 ms later checks the box again if the model is
        // selected; it never clears a checked box.
        Handler(Looper.getMainLooper()).postDelayed({
            if (item.isCheckboxSelect()) itemView.setCheckbox(true)
        }, 100)
        // Checking and unchecking are both reported and saved.
        itemView.setCheckedListener {
            checkListener?.invoke(item.modelName, it)
            updateSetting(item.modelName, it)
        }
    }

    private fun bindEdit(itemView: TextInputView, item: FieldModel, nextFocusView: View?) {
        val name = item.modelName
        itemView.configureImeOptions(nextFocusView)
        itemView.setAutofillType(inputMapper.autofillTypeFor(item))
        val maxLen = item.maxCount
        // A maxCount of 0 means no limit and no counter; for example, a maxCount of 50 caps input
        // at 50 characters and shows a counter only if the mapper enables one for this name.
        if (maxLen == 0) itemView.setMaxLength(Int.MAX_VALUE, false)
        else itemView.setMaxLength(maxLen, inputMapper.hasCounter(name))
        itemView.valueListener = {
            if (itemsLoaded) {
                listener?.invoke(name, it)
            }
        }
    }

    private fun bindSpinner(
        itemView: TextInputView?,
        name: TextDataModelName,
        isSelectFirst: Boolean
    ) {
        // When no view is passed, it falls back to the input view of an already stored holder with
        // this name.
        val view = itemView
            ?: views.entries.find { it.key.modelName == name }?.value?.inputView()
        // If either creator is unset, or the listener creator returns null, the spinner is left
        // unfilled.
        val items = spinnerItemsCreator?.invoke(name) ?: return
        val spinnerListener = spinnerListenerCreator?.invoke(name) ?: return
        view?.setSpinnerItems(items, spinnerListener, isSelectFirst)
    }

    private fun bindClick(itemView: TextInputView, item: FieldModel) {
        itemView.setClickListener {
            clickListener?.invoke(item.modelName) ?: Unit
        }
    }

    private fun createItemHolder(
        item: FieldModel,
        nextFocusView: View?,
        forceNew: Boolean = false
    ): ItemHolder {
        val holder = findOrCreateHolder(item.modelName, forceNew)
        val itemView = holder.inputView()
        itemView.applyInputType(item.inputViewType)
        itemView.setInputTypeEdit(inputMapper.inputTypeFor(item))

        when (item.inputViewType) {
            InputViewType.CLICK, InputViewType.CLICK_NEW ->
                bindClick(itemView, item)

            InputViewType.EDIT ->
                bindEdit(itemView, item, nextFocusView)

            InputViewType.SPINNER ->
                bindSpinner(itemView, item.modelName, item.selectSpinnerFirstItem())

            InputViewType.CHECKBOX ->
                bindCheckbox(itemView, item)

            else -> {}
        }

        // Runs after the type-specific setup, so bind sees the input type and listeners already
        // configured.
        holder.bind(item, inputMapper)

        if (item.inputViewType == InputViewType.TEXT ||
            InputViewTypeUtils.isDisplayOnly(item.inputViewType)
        ) {
            // Posted so it runs after this call and bind have returned, and display-only mode is
            // applied on top of whatever bind set.
            itemView.post { holder.inputView().setDisplayOnly(true, false) }
        }
        return holder
    }

    private fun addItems(items: List<FieldModel>, nextFocusView: View?) {
        // Once set, the transparent background is not reverted by later calls.
        if (items.any { it.transparentBackground() }) {
            itemsGroup.setBackgroundColor(context.getColorCompat(R.color.transparent))
        }
        // Views are cleared but the views map keeps earlier entries while the items are bound, so
        // findOrCreateHolder reuses a holder whose model name matches; then the map holds just
        // these items, in their child order.
        itemsGroup.removeAllViews()

        for (item in items) {
            val holder = createItemHolder(item, nextFocusView)
            itemsGroup.addView(holder.itemView())
            views[item] = holder
        }
        // For example, if views held A, B and C and the new items are B and D, the loop reuses B's
        // holder and inflates D, and the rebuilt map holds only B and D.
        views = items.associateWithTo(mutableMapOf()) { views.getValue(it) }
        itemsLoaded = true
    }

    init {
        // The bindView fields resolve against the children inflated here, so they can be used only
        // after init.
        inflate(context, R.layout.custom_title_list, this)
    }

    fun setItemText(itemType: TextDataModelName, text: String) {
        views.entries.find { it.key.modelName == itemType }
            ?.value?.setValue(text)
    }

    fun setItemVisible(visible: Boolean, itemType: TextDataModelName) {
        views.entries.find { it.key.modelName == itemType }
            ?.value?.let { h ->
                h.itemView()?.setVisible(visible)
            }
    }

    fun setItemEditable(itemType: TextDataModelName, editable: Boolean) {
        views.entries.find { it.key.modelName == itemType }
            ?.value?.inputView()?.setIconEnabled(editable)
    }

    fun setItemCallback(model: FieldModel, action: (() -> Unit)?) {
        views.entries.find { it.key.modelName == model.modelName }
            ?.value?.setClickAction(action)
    }

    fun resetItem(itemType: FieldModel) {
        views.entries.find { it.key.modelName == itemType.modelName }
            ?.value?.reset()
    }

    fun refreshItem(item: FieldModel) {
        views.entries.find { it.key.modelName == item.modelName }
            ?.value?.bind(item, inputMapper)
    }

    // Индекс отсчитывается от конца списка элементов
    fun addViewAt(view: View, indexRelativeToEnd: Int) {
        // For example, with 5 children, 0 appends at the end and 1 inserts before the last child;
        // an offset larger than childCount gives a negative index and nothing is added.
        val index = itemsGroup.childCount - indexRelativeToEnd
        if (index >= 0) itemsGroup.addView(view, index)
    }

    /**
     * This is rebuilt on every access, so lookups through it cost a full map copy.
     */
    val iconViews: Map<FieldModel, ImageView>
        get() = views.mapValues { it.value.iconView() }

    val inputViews: Map<FieldModel, BaseInputView>
        get() = views.mapValues { it.value.inputView() }

    fun setIconResource(
        @DrawableRes iconResId: Int,
        itemType: TextDataModelName
    ) {
        iconViews.entries.find { it.key.modelName == itemType }
            ?.value?.setImageResource(iconResId)
    }

    /**
     * True only if the holder's value string equals "true"; a missing item gives false.
     */
    fun isItemChecked(itemType: TextDataModelName): Boolean =
        views.entries.find { it.key.modelName == itemType }
            ?.value?.getValue() == true.toString()

    fun setLastDividerVisible(visible: Boolean) {
        // The header divider takes the opposite visibility of the last row's divider.
        divider.setVisible(!visible)
        // Uses the last entry in map order; views must not be empty, or last() throws
        // NoSuchElementException.
        views.entries.toTypedArray().last().value.dividerView().setVisible(visible)
    }

    fun setTitleAndItems(title: String?, items: List<FieldModel>, nextFocusView: View? = null) {
        if(title == null) {
            titleText.hide()
        } else {
            titleText.text = title
            titleText.show()
        }
        // The header divider is shown only when there is at least one item.
        divider.setVisible(items.isNotEmpty())
        addItems(items, nextFocusView)
    }

    fun replaceItem(newItem: FieldModel, nextFocusView: View?) {
        val newHolder = createItemHolder(newItem, nextFocusView, forceNew = true)
        // replace in views map
        val newMap = mutableMapOf<FieldModel, ItemHolder>()
        var index = 0
        // The index counts positions in map order and is used as the child index, so it assumes
        // the two orders agree.
        for ((k, v) in views) {
            if (k.modelName == newItem.modelName) {
                itemsGroup.removeViewAt(index)
                // The new model replaces the old key at the same position, which keeps the map
                // order and the child order in line.
                newMap[newItem] = newHolder
                itemsGroup.addView(newHolder.itemView(), index)
            } else {
                newMap[k] = v
            }
            index++
        }
        views = newMap
    }

    fun setIconDrawable(itemType: TextDataModelName, drawable: Drawable?) {
        views.entries.find { it.key.modelName == itemType }
            ?.value?.iconView()?.apply {
                setImageDrawable(drawable)
                // Clears any tint so the drawable shows its own colors.
                colorFilter = null
            }
    }

    fun setInputMode(mode: Int, itemType: TextDataModelName) {
        // A missing item leaves every mode unchanged.
        val target = inputViews.entries.find { it.key.modelName == itemType }?.value ?: return
        target.setMode(mode)
    }

    fun setListener(listener: ((TextDataModelName, String) -> Unit)?) { this.listener = listener }

    fun setClickListener(listener: ((TextDataModelName) -> Unit)?) { clickListener = listener }

    fun setSpinnerItemsCreator(creator: ((TextDataModelName) -> List<String>)?) { spinnerItemsCreator = creator }

    fun setSpinnerListenerCreator(creator: ((TextDataModelName) -> SpinnerItemListener?)?) { spinnerListenerCreator = creator }
}
