package i3

import android.content.Context
import androidx.annotation.ColorInt
import com.norneno.presentation.base.view.base.BaseImageView

/** A view for the toolbar's navigation slot, tinted with the toolbar's icon colour. */
open class PersonalFieldView(context: Context) : BaseImageView(context) {
    fun setColor(@ColorInt color: Int) = setImageColor(color)
}
