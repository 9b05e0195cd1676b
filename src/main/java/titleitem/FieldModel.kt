package titleitem

import inputtype.InputViewType
import com.norneno.data.dto.textdata.TextDataModelName

/** One field of a [com.norneno.presentation.base.view.titlelist.TitleListView]. */
interface FieldModel {
    val modelName: TextDataModelName
    val inputViewType: InputViewType
    val title: String
    val required: Boolean
    /** Longest value allowed; 0 means no limit. */
    val maxCount: Int

    fun isCheckboxSelect(): Boolean
    fun selectSpinnerFirstItem(): Boolean
    fun transparentBackground(): Boolean
}
