/*
 * Turns one field description from the regional settings into a form field model. It matches the
 * field's name to a known field and picks how the row takes input. It gives the row a localized
 * title and, for the comment, a length limit.
 */
package helpers

import inputtype.InputViewType
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.TextData
import com.norneno.data.dto.personal.PersonalInfoModel
import com.norneno.data.dto.textdata.TextDataModelName
import com.norneno.data.dto.textdata.TextDataModelName.*
import extensions.getString

/** Makes the order form's field models from the regional settings' fields. */
object PersonalInfoFactory {

    /**
     * create() calls getValue on this map, which throws for a missing key, so each known name that
     * reaches it needs an entry here.
     */
    private val titles = mapOf(
        SENDER_NAME to R.string.field_name, SENDER_PHONE_NUMBER to R.string.field_phone,
        SENDER_EMAIL to R.string.field_email, RECIPIENT_NAME to R.string.field_name,
        RECIPIENT_PHONE_NUMBER to R.string.field_phone, SELECT_ADDRESS to R.string.personal_info_select_chose_address,
        SELECT_LOCATION to R.string.field_select_location, ADDRESS_TYPE to R.string.field_address_type,
        STREET to R.string.field_street, HOUSE to R.string.field_house, FLAT to R.string.field_flat,
        COMMENT to R.string.field_comment, CUTLERY to R.string.field_cutlery,
        CONTACTLESS_SERVICE to R.string.field_contactless, NOT_CALL_BACK to R.string.field_not_call_back,
        PAYMENT_TYPE to R.string.field_payment_type, CHANGE to R.string.field_change,
        PRE_ORDER_PREPARE_FOR to R.string.field_pre_order_prepare, PRE_ORDER_DELIVER_TO to R.string.field_pre_order_deliver
    )

    /** Null for a name that the app does not know. */
    fun create(data: TextData): PersonalInfoModel? {
        // The match ignores case, so "street" finds STREET; a name with no match returns null
        // before any title lookup.
        val name = TextDataModelName.values().firstOrNull { it.name.equals(data.name, true) } ?: return null
        // Fields that open a picker are CLICK, payment and address type are spinners, the three
        // yes/no flags are checkboxes, and every other field is typed.
        val type = when (name) {
            SELECT_ADDRESS, SELECT_LOCATION, PRE_ORDER_PREPARE_FOR, PRE_ORDER_DELIVER_TO -> InputViewType.CLICK
            PAYMENT_TYPE, ADDRESS_TYPE -> InputViewType.SPINNER
            CUTLERY, CONTACTLESS_SERVICE, NOT_CALL_BACK -> InputViewType.CHECKBOX
            else -> InputViewType.EDIT
        }
        // Only the comment gets a limit of 250; every other field passes 0.
        val maxCount = if (name == COMMENT) 250 else 0
        return PersonalInfoModel(name, type, getString(titles.getValue(name)), data.required, data.group, data.values, maxCount)
    }
}
