package titleitem

import android.view.View
import android.widget.ImageView
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.inputView.TextInputView
import mapper.InputViewMapper

/** The row views of one [FieldModel] (layout custom_title_list_item). */
class ItemHolder(private val view: View) {
    private val input: TextInputView = view.findViewById(R.id.title_list_item_text)
    private val icon: ImageView = view.findViewById(R.id.title_list_item_icon)
    private val divider: View = view.findViewById(R.id.title_list_item_divider)
    private var clickAction: (() -> Unit)? = null

    fun itemView(): View = view
    fun inputView(): TextInputView = input
    fun iconView(): ImageView = icon
    fun dividerView(): View = divider

    fun bind(item: FieldModel, mapper: InputViewMapper) {
        input.setTitleHint(mapper.titleFor(item))
        input.setRequired(item.required)
    }

    fun setValue(text: String) = input.setValue(text)

    fun getValue(): String = input.textValue

    fun reset() = input.clearValue()

    /** The action runs on a click on the row, in place of the list's click listener. */
    fun setClickAction(action: (() -> Unit)?) {
        clickAction = action
        input.setClickListener { clickAction?.invoke() }
    }

    /** The change row shows only while the chosen payment is cash. */
    fun setCashMode(isCash: Boolean) {
        view.visibility = if (isCash) View.VISIBLE else View.GONE
    }
}
