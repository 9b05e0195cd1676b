package helpers

import android.view.ViewGroup
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.titlelist.TitleListView
import phone.PhoneWatcher
import phone.PhoneFormatter
import titleitem.FieldModel
import inputs.BaseInputView

/** Binds a phone field of the order form to its country: the number's format and the flag button. */
class FieldBinder {

    /**
     * Gives what rebuilds the phone row of [field] with the format [formatId] names now (a number
     * typed for another format is dropped), keeping [inputs] pointed at the new row; it runs once now.
     */
    fun createRefresher(
        field: FieldModel,
        group: TitleListView,
        action: () -> Unit,
        allFields: ViewGroup,
        inputs: MutableMap<FieldModel, BaseInputView>,
        formatId: () -> String?
    ): () -> Unit {
        val refresher = {
            val old = group.views.keys.firstOrNull { it.modelName == field.modelName }
            if (old != null) {
                group.replaceItem(field, allFields)
                val input = group.views.getValue(field).inputView()
                inputs[field] = input
                input.phoneWatcher = PhoneFormatter.phonePattern(formatId())?.let { PhoneWatcher(input.editView, it) }
                bindFlagClick(field, group, action)
            }
        }
        refresher()
        return refresher
    }

    /** The row's icon is the flag; a click on it runs [action]. */
    fun bindFlagClick(field: FieldModel, group: TitleListView, action: () -> Unit) {
        group.setIconResource(R.drawable.ic_flag, field.modelName)
        group.iconViews.entries.firstOrNull { it.key.modelName == field.modelName }?.value?.setOnClickListener { action() }
    }
}
