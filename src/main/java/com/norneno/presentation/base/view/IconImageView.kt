/*
 * Image view that scales its drawable down to fit without enlarging it. It passes each resource id
 * to IconResourceHandler before the normal set.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.annotation.AttrRes
import com.norneno.presentation.base.view.base.BaseImageView
import icons.IconResourceHandler

class IconImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defAttrStyle: Int = 0
) : BaseImageView(context, attrs, defAttrStyle) {

    init {
        scaleType = ImageView.ScaleType.CENTER_INSIDE
    }

    override fun setImageResource(resId: Int) {
        // The handler is skipped in the layout editor preview, but the image is set either way.
        if (!isInEditMode) {
            IconResourceHandler.onSetImageResource(this, resId)
        }
        super.setImageResource(resId)
    }
}
