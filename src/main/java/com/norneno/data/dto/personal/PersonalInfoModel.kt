package com.norneno.data.dto.personal

import inputtype.InputViewType
import com.norneno.data.dto.PersonalFields
import com.norneno.data.dto.textdata.TextDataModelName
import titleitem.FieldModel

/**
 * One field of the order form: its group, how it is typed in, and for a phone field the format of
 * its number.
 */
class PersonalInfoModel(
    override val modelName: TextDataModelName,
    override val inputViewType: InputViewType,
    override val title: String,
    override var required: Boolean,
    val group: PersonalFields?,
    val values: List<String>? = null,
    override val maxCount: Int = 0
) : FieldModel {

    var phoneFormatId: String? = null
        private set

    fun setPhoneFormatId(id: String?) {
        phoneFormatId = id
    }

    override fun isCheckboxSelect() = false

    override fun selectSpinnerFirstItem() = false

    override fun transparentBackground() = false
}
