/*
 * An image view that shows an aim-style checkbox drawable tinted by its selected state. Selected
 * uses the full theme colour; unselected uses the same colour at alpha 102 of 255, which is 40%.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.core.graphics.ColorUtils
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseImageView
import extensions.getThemeColor as getPrimaryColor

class CheckAimView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseImageView(context, attrs, defStyleAttr) {

    private val colorPrimary by lazy { context.getPrimaryColor() }
    private val colorGrey by lazy {
        ColorUtils.setAlphaComponent(context.getPrimaryColor(), 102)
    }

    init {
        setImageResource(R.drawable.ic_checkbox_aim_rounded)
        updateTint()
    }

    /**
     * Re-tints on every call so the drawable colour always matches isSelected.
     */
    override fun setSelected(isSelected: Boolean) {
        super.setSelected(isSelected)
        updateTint()
    }

    private fun updateTint() {
        when {
            isSelected -> setImageColor(colorPrimary)
            !isSelected -> setImageColor(colorGrey)
        }
    }

}
