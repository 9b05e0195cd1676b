/*
 * Renders one category as a tinted label that reports taps. bindCategory stores the category and
 * sets its name and left margin. It then picks the background tint and text colour from the active
 * flag, the current theme mode and whether the category id is a favorite. The click handler
 * installed after inflation passes the stored category, or null, to labelListener.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.LightCategoryFood
import com.norneno.presentation.base.view.base.BaseTextView
import favorites.FavoriteRepository as FavoriteStore
import utils.ThemeManager
import utils.ThemeManager.ThemeMode
import utils.ThemeUtils
import extensions.bindView

class CategoryLabelItemView @JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val labelText by bindView<BaseTextView>(R.id.custom_category_label_name)

    // Kept for the click handler; it is null until the first bindCategory, so a tap before that
    // reports null.
    private var category: LightCategoryFood? = null

    var labelListener: ((LightCategoryFood?) -> Unit)? = null

    fun bindCategory(category: LightCategoryFood, hasLeftMargin: Boolean) {
        this.category = category
        labelText.text = category.name
        (layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin =
            if(hasLeftMargin) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                15f,
                resources.displayMetrics
            ).toInt() else 0

        // The theme mode is read twice: once for the bright check and once for the blue-or-dark
        // check used on inactive labels.
        val isBright = ThemeManager.getThemeMode(context) == ThemeMode.BRIGHT
        val isBlueOrDarkTheme = when (ThemeManager.getThemeMode(context)) {
            ThemeMode.BLUE, ThemeMode.DARK -> true
            else -> false
        }
        val isFavorite = FavoriteStore().isFavorite(category.id)

        // Active labels invert the brand colour: on the bright theme a white label with brand
        // text, otherwise a brand label with white text.
        if (category.isActive) {
            if (isBright) {
                background.setTint(Color.WHITE)
                labelText.setTextColor(ThemeUtils.getBrandColor(context))

            } else {
                background.setTint(ThemeUtils.getBrandColor(context))
                labelText.setTextColor(Color.WHITE)

            }

        } else {
            // Inactive labels use the surface colour. Favorites get brand text in any theme, other
            // labels get white text on bright, blue or dark themes and black on the rest.
            background.setTint(ThemeManager.getSurfaceColor(context))
            when  {
                isBright && isFavorite -> {
                    labelText.setTextColor(ThemeUtils.getBrandColor(context))
                }
                isBright && !isFavorite -> {
                    labelText.setTextColor(Color.WHITE)
                }
                !isBright && isFavorite -> {
                    labelText.setTextColor(ThemeUtils.getBrandColor(context))
                }
                !isBright && isBlueOrDarkTheme -> {
                    labelText.setTextColor(Color.WHITE)
                }
                else -> {
                    labelText.setTextColor(Color.BLACK)
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // A click on the already selected label clears the selection
        labelText.setOnClickListener { view ->
            val isSelected = view.isSelected
            when {
                isSelected -> labelListener?.invoke(null)
                !isSelected -> labelListener?.invoke(category)
            }
        }
    }
}
