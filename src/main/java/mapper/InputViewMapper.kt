package mapper

import android.text.InputType
import android.view.View
import com.norneno.data.dto.textdata.TextDataModelName
import titleitem.FieldModel
import inputtype.InputViewType
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.User
import com.norneno.domain.App
import phone.PhoneFormatter
import inputs.BaseInputView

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

    fun senderPhoneFormatId(user: User): String? = user.senderPhoneFormatId ?: PhoneFormatter.country(null)?.phoneFormatId

    fun recipientPhoneFormatId(user: User): String? = user.recipientPhoneFormatId ?: PhoneFormatter.country(null)?.phoneFormatId

    /** The user's kept values go into the typed and checked fields; picked ones are set by their pickers. */
    fun fillInputs(inputs: Map<FieldModel, BaseInputView>, user: User) {
        for ((field, input) in inputs) {
            val value = user.getData(field.modelName) ?: continue
            when (field.inputViewType) {
                InputViewType.EDIT -> input.setTextValue(value, false)
                InputViewType.CHECKBOX -> input.setCheckbox(value.toBoolean())
                else -> Unit
            }
        }
    }

    /** Marks the fields that are required now (the change field follows the payment). */
    fun refreshInputs(inputs: Map<FieldModel, BaseInputView>) {
        for ((field, input) in inputs) input.setRequired(field.required)
    }

    /** The first fault of the form as a message: a required field left empty, a phone that misses its format. */
    fun validate(inputs: Map<FieldModel, BaseInputView>, senderPhonePattern: String?, recipientPhonePattern: String?): String? {
        for ((field, input) in inputs) {
            if (field.inputViewType == InputViewType.CHECKBOX) continue
            val value = input.textValue
            if (field.required && value.isEmpty()) return App.instance().getString(R.string.error_required_field, field.title)
            val pattern = when (field.modelName) {
                TextDataModelName.SENDER_PHONE_NUMBER -> senderPhonePattern
                TextDataModelName.RECIPIENT_PHONE_NUMBER -> recipientPhonePattern
                else -> null
            }
            if (value.isNotEmpty() && !PhoneFormatter.matches(value, pattern)) {
                return App.instance().getString(R.string.error_phone_format, pattern)
            }
        }
        return null
    }

    /** The user with the values now in the typed and checked fields. */
    fun toUser(user: User, inputs: Map<FieldModel, BaseInputView>): User {
        for ((field, input) in inputs) {
            when (field.inputViewType) {
                InputViewType.EDIT -> user.setData(field.modelName, input.textValue)
                InputViewType.CHECKBOX -> user.setData(field.modelName, input.booleanValue.toString())
                else -> Unit
            }
        }
        return user
    }
}
