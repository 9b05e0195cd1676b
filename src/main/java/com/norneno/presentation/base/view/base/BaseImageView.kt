/*
 * Image view that tints its drawable with one color chosen at construction: the baseImageColor
 * resource from the layout, or the theme's icon color when none is given. A layout flag can turn
 * tinting off, and then no filter is set at construction.
 */
package com.norneno.presentation.base.view.base

import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import com.NorneNo.NNSakura.R
import extensions.resolveColor
import extensions.getThemeColor as themeAttrColor

open class BaseImageView @JvmOverloads constructor(
	context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private val greyColorLazy by lazy { context.themeAttrColor(R.attr.colorIcon) }
    private var tintEnabled = true

    init {
        val color: Int
        if (attrs == null) {
            color = greyColor
        } else {
            context.theme.obtainStyledAttributes(attrs, R.styleable.BaseImageView, 0, 0).also {
                try {
                    // A resource id of 0 means the attribute is absent, so the icon color is used
                    // instead.
                    color = it.getResourceId(R.styleable.BaseImageView_baseImageColor, 0)
                            .takeIf { colorId -> colorId != 0 }
                            ?.let { colorId -> context.resolveColor(colorId) }
                            ?: greyColor
                    // Tinting is on by default. The attribute can turn it off, and then no filter
                    // is set.
                    tintEnabled = it.getBoolean(R.styleable.BaseImageView_baseImageTintEnabled, true)
                } finally {
                    it.recycle()
                }
            }
        }

        if (tintEnabled) {
            setImageColor(color)
        }
    }

    private val greyColor: Int
        @ColorInt
        get() = greyColorLazy

    /**
     * MULTIPLY scales each pixel by the color, so white areas take the color exactly and
     * transparent areas stay transparent. Callers may use this even when tinting was turned off in
     * the layout.
     */
    fun setImageColor(@ColorInt color: Int) {
        setColorFilter(color, PorterDuff.Mode.MULTIPLY)
    }
}
