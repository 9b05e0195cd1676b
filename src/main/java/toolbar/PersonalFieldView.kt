package toolbar

import android.content.Context
import androidx.annotation.ColorInt
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseImageView
import extensions.dimenPx

/** A view for the toolbar's navigation slot, tinted with the toolbar's icon colour. */
open class PersonalFieldView(context: Context) : BaseImageView(context) {
    fun setColor(@ColorInt color: Int) = setImageColor(color)

    companion object {
        /** As wide as the left menu. */
        fun widthFor(context: Context): Int = context.dimenPx(R.dimen.drawer_width)
    }
}
