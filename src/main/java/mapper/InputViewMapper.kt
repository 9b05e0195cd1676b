package mapper

import android.text.InputType
import android.view.View
import com.norneno.data.dto.textdata.TextDataModelName
import titleitem.FieldModel

/** What the form's fields show and accept, by field name. */
class InputViewMapper {

    fun titleFor(item: FieldModel): String = item.title

    fun inputTypeFor(item: FieldModel): Int = when (item.modelName) {
        TextDataModelName.SENDER_PHONE_NUMBER, TextDataModelName.RECIPIENT_PHONE_NUMBER -> InputType.TYPE_CLASS_PHONE
        TextDataModelName.CHANGE -> InputType.TYPE_CLASS_NUMBER
        TextDataModelName.COMMENT -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        else -> InputType.TYPE_CLASS_TEXT
    }

    fun autofillTypeFor(item: FieldModel): String? = when (item.modelName) {
        TextDataModelName.SENDER_PHONE_NUMBER, TextDataModelName.RECIPIENT_PHONE_NUMBER -> View.AUTOFILL_HINT_PHONE
        else -> null
    }

    /** Only the free-text comment counts down the characters left. */
    fun hasCounter(name: TextDataModelName): Boolean = name == TextDataModelName.COMMENT
}
