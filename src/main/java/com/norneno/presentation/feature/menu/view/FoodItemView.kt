/*
 * Renders one Food as a card for either a menu list or a modifier list, and turns taps on it into
 * callbacks. bind stores the food and its options, then refresh runs every update step in turn:
 * text, favourite icon, counter, parameters, price, labels, image and footer. ViewType changes how
 * the counter works. MENU reads counts from a Basket and caches them in food.parameterCount, while
 * MODIFIERS uses food.modifierCount and hides the favourite icon. The Food object is changed in
 * place (modifierCount, chosenParameter, chosenParameterPosition, parameterCount), so whoever
 * holds it sees these edits. applyOrientation runs at inflate, attach and configuration change,
 * and picks either the horizontal or the vertical layout, which then decides the image URL.
 */
package com.norneno.presentation.feature.menu.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView

import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.CounterView
import com.norneno.presentation.base.view.ParameterView
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.base.view.base.BaseTextView
import com.norneno.presentation.base.view.costView.CostTextView
import com.norneno.presentation.base.view.shadowRoundedView.ShadowRoundedView
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

import kotlin.jvm.JvmOverloads

import utils.DimensionUtils
import utils.ResourceStrings
import utils.ThemeUtils
import extensions.hide
import extensions.bindView as lazyFindView
import extensions.setShadow
import extensions.setVisible

import cost.CostUpdater

import preferences.AppConfig

import basket.Basket

import decoration.SpaceItemDecoration

import adapters.LabelAdapter

import vector.FavoriteIconDrawable

import dimension.DimensionConverter

import androidx.fragment.app.FragmentActivity

import dialog.ImageViewerDialog

import analytics.AnalyticsTracker as Analytics

import ratio.RatioUtils.AspectRatio

/**
 * The ids bound below must be children of this view by onFinishInflate, because everything wired
 * there touches them directly.
 */
class FoodItemView
@JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes
    defStyleAttr: Int = 0
) : ShadowRoundedView(context, attrs, defStyleAttr) {

    private val container by lazyFindView<LinearLayout>(R.id.food_item_menu_container)
    private val imageContainer by lazyFindView<FrameLayout>(R.id.food_item_menu_image_container)
    private val textContainer by lazyFindView<RelativeLayout>(R.id.food_item_menu_text_container)
    private val nameTextView by lazyFindView<TextView>(R.id.food_item_menu_name)
    private val descriptionTextView by lazyFindView<TextView>(R.id.food_item_menu_description)
    private val labelRecycler by lazyFindView<RecyclerView>(R.id.food_item_menu_label_container)
    private val parameterAloneView by lazyFindView<BaseTextView>(R.id.food_item_menu_parameter_alone)
    private val parameterView by lazyFindView<ParameterView>(R.id.food_item_menu_parameter)
    private val priceTextView by lazyFindView<CostTextView>(R.id.food_item_menu_price)
    private val oldPriceTextView by lazyFindView<CostTextView>(R.id.food_item_menu_old_price)
    private val imageView by lazyFindView<WebImageView>(R.id.food_item_menu_image)
    private val counterView by lazyFindView<CounterView>(R.id.food_item_counter)
    private val favorite by lazyFindView<ImageView>(R.id.food_item_favorite)
    private val space by lazyFindView<View>(R.id.food_item_space)
    private val macros by lazyFindView<ImageView>(R.id.food_item_macros)
    private val footer by lazyFindView<LinearLayout>(R.id.child_footer)
    private val smallPadding = ResourceStrings.getDimen(R.dimen.padding_little)

    // Read live from the container, so it always reflects the orientation that applyOrientation
    // last set rather than a stored copy.
    private val previousOrientation get() = container.orientation
    private val backgroundColor = ThemeUtils.themeColor(context, R.attr.colorBackground)
    // A fixed outline colour for the unselected favourite icon that does not follow the theme.
    private val favoriteColor = Color.parseColor("#B2BBBD")
    // Built on first use and then reused. Both icon variants paint the background path with the
    // theme background colour and differ only in the colour of "path_favorite". If getPath returns
    // null, that path keeps the drawable's own colour.
    private val iconFavoriteSelected by lazy {
        FavoriteIconDrawable(context, R.drawable.ic_favorite).apply {
            getPath("path_favorite")?.setColor(ThemeUtils.tintColor(context))
            getPath("path_favorite_background")?.setColor(backgroundColor)
        }
    }
    private val iconFavoriteUnselected by lazy {
        FavoriteIconDrawable(context, R.drawable.ic_favorite).apply {
            getPath("path_favorite")?.setColor(favoriteColor)
            getPath("path_favorite_background")?.setColor(backgroundColor)
        }
    }
    private val spacingBig = ThemeUtils.dimenPixels(context, R.dimen.spacing_big)
    private val halfMargin = ThemeUtils.dimenPixels(context, R.dimen.half_margin)

    // Holds only the caller's request. The footer is actually shown only when this is true and the
    // food is not isOnlyInforming (see updateFooterVisibility).
    private var footerVisible = true

    // Read once when the view is built. It sets the image height in applyOrientation and the label
    // limit in filterLabels.
    private val imageHeightRatio: Float = AppConfig.instance.imageRatio()

    // Fired for counter and parameter changes in MODIFIERS mode and for favourite toggles.
    // needRedrawParametersListener fires only after a parameter change in MODIFIERS mode.
    var changeListener: ((ChangeEvent) -> Unit)? = null
    var needRedrawParametersListener: (() -> Unit)? = null
    var food: Food? = null
    var listener: FoodItemListener? = null
    var position = 0
    var type = ViewType.MENU
    // Used only by updateCounter to look up the count for the chosen parameter id. If it is null,
    // the count becomes 0.
    private var parameterCountProvider: Basket? = null
    private var favourite = false
    private var useAloneParameter = false
    private var labelAdapter: LabelAdapter? = null

    // <editor-fold desc="bind">
    fun bind(
        food: Food,
        listener: FoodItemListener? = null,
        favourite: Boolean = false,
        provider: Basket? = null,
        useAloneParameter: Boolean = false,
        position: Int = 0
    ) {
        // In MODIFIERS mode a modifierCount below 1 is raised to 1 on the shared Food. For
        // example, 0 becomes 1, so the counter shows 1 and its basket button is disabled. type
        // must already be set through changeType for this check to apply.
        this.food = food.apply {
            if (this@FoodItemView.type == ViewType.MODIFIERS && modifierCount < 1)
                modifierCount = 1
        }
        this.position = position
        this.listener = listener
        this.parameterCountProvider = provider
        this.favourite = favourite
        this.useAloneParameter = useAloneParameter
        // Computed only at bind. A later parameter change through the parameter views does not
        // update the macros icon's visibility.
        macros.visibility = if (food.chosenParameter.ifMacros()) View.VISIBLE else View.GONE
        refresh()
    }
    // </editor-fold>

    // <editor-fold desc="setup">
    fun setFooterEnabled(enabled: Boolean) {
        footerVisible = enabled
        updateFooterVisibility()
    }

    // Shadow padding is reapplied on every call. The layout and text sizes are rebuilt only when
    // the type actually changes, and the rebuild is forced because the orientation may be the same
    // while the image size depends on type.
    fun changeType(newType: ViewType) {
        val oldType = type
        type = newType
        when (newType) {
            ViewType.MENU -> setShadowPadding(spacingBig, 0, 0, spacingBig)
            ViewType.MODIFIERS -> setShadowPadding(
                spacingBig,
                halfMargin,
                spacingBig,
                halfMargin
            )
        }
        if (oldType != newType) {
            applyOrientation(context.resources.configuration.orientation, true)
            updateTextSizes()
        }
    }
    // </editor-fold>

    // <editor-fold desc="update">
    fun refresh() {
        // With a null food the name and description are cleared and the steps that need data
        // return early. The favourite icon, footer visibility and footer margin are still applied.
        descriptionTextView.text = food?.description
        nameTextView.text = food?.name
        updateFavorite()
        updateCounter()
        updateParameters()
        updatePrice()
        updateLabels()
        updateImage()
        updateFooterVisibility()
        updateFooterMargin()
    }

    private fun updateFavorite() {
        // In modifier mode the icon is hidden and no drawable is set. The MENU branch sets only
        // the drawable and never changes visibility.
        if (type == ViewType.MODIFIERS) {
            favorite.hide()
            return
        }

        if (favourite)
            favorite.setImageDrawable(iconFavoriteSelected)
        else
            favorite.setImageDrawable(iconFavoriteUnselected)
    }

    private fun updateCounter() {
        val food = food ?: return

        // Modifier mode takes its count from food.modifierCount rather than the basket. The basket
        // button is enabled only at 0, and the count is written only when it is positive.
        if (type == ViewType.MODIFIERS) {
            val modifierCount = food.modifierCount
            counterView.setBasketEnabled(modifierCount == 0)
            if (modifierCount > 0)
                counterView.count = modifierCount
            return
        }

        // The cached parameterCount is used as it is unless it is 0 or some parameter has
        // modifiers. Only then is the basket queried for the chosen parameter id
        // (countForLargeScreen on tablets) and the result written back into the food. Example: a
        // cached 2 with no modifiers shows 2 without consulting the basket.
        val isAnyParameterHaveModifier = food.isAnyParameterHaveModifier()
        var parameterCount = food.parameterCount

        if (parameterCount == 0 || isAnyParameterHaveModifier) {
            val parameterId = food.chosenParameterId
            parameterCount = if (!isLargeScreen)
                parameterCountProvider?.countFor(parameterId) ?: 0
            else
                parameterCountProvider?.countForLargeScreen(parameterId) ?: 0
            food.parameterCount = parameterCount
        }

        // On tablets the basket button stays enabled even when items are already counted. On
        // phones it is enabled only at 0.
        counterView.setBasketEnabled(parameterCount == 0 || isLargeScreen)

        if (parameterCount > 0) {
            counterView.count = parameterCount
            counterView.showIndicator()
        } else {
            counterView.count = 0
            counterView.hideIndicator()
        }
    }

    private fun updateParameters() {
        val data = food ?: return
        var hasModifiers = data.isAnyParameterHaveModifier()
        // Modifier lists ignore parameter modifiers, so their parameters appear as plain choices.
        if (type == ViewType.MODIFIERS)
            hasModifiers = false
        val parameters = data.parameters ?: return
        // A single text line is used when the caller forces it, when there is exactly one
        // parameter without modifiers, or on a tablet with exactly one parameter even if it has
        // modifiers. Example: one parameter with a modifier uses ParameterView on a phone but the
        // single line on a tablet.
        val single = useAloneParameter
            || parameters.size == 1 && !hasModifiers
            || isLargeScreen && parameters.size == 1

        parameterAloneView.setVisible(single)
        parameterView.setVisible(!single)
        if (single) {
            // A forced single line shows the chosen parameter. Otherwise index 0 is the only
            // parameter. An index outside the list gives empty text.
            val index = if (useAloneParameter) data.chosenParameterPosition else 0
            val parameter = parameters.getOrNull(index)
            parameterAloneView.text = parameter?.fullDescription ?: ""
        } else {
            parameterView.setParameters(
                data.parameters,
                data.chosenParameter,
                hasModifiers,
                type == ViewType.MODIFIERS
            )
        }
    }

    private fun updatePrice(animate: Boolean = false) {
        val data = food ?: return
        val currentPrice = data.chosenParameter.getCalculatedPrice(false)
        val parameterOldPrice = data.chosenParameter.calculatedOldPrice
        // The old price appears only when it is strictly higher. An old price of 300 against 250
        // is shown, while 250 against 250 is hidden.
        val validOldPrice = parameterOldPrice > currentPrice
        // The price is hidden only when it is zero or below and options.hideCostIfZero is true.
        // Null options keep it visible.
        val validPrice = currentPrice > 0 || data.options?.hideCostIfZero != true

        priceTextView.setVisible(validPrice)
        oldPriceTextView.setVisible(validOldPrice)

        // The animated path is used by parameter selection. refresh sets the values directly,
        // rounding the current price but not the old one.
        if (animate) {
            CostUpdater.instance.updateCost(priceTextView, currentPrice)
            if (validOldPrice)
                CostUpdater.instance.updateCost(oldPriceTextView, parameterOldPrice)
        } else {
            priceTextView.setCostRound(currentPrice, null)
            if (validOldPrice)
                oldPriceTextView.setCostWithoutRounding(parameterOldPrice)
        }
    }

    private fun updateFooterMargin() {
        // The bottom margin is 1dp on tablets and 5dp elsewhere, converted to whole pixels. Layout
        // params that are not MarginLayoutParams are left untouched.
        val margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            if (isLargeScreen) 1f else 5f,
            resources.displayMetrics
        ).toInt()
        val layoutParams = footer.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.bottomMargin = margin
    }

    private fun updateFooterVisibility() {
        // A null food counts as not isOnlyInforming.
        setVisibleFooter(!(food?.isOnlyInforming ?: false) && footerVisible)
    }

    private fun updateImage() {
        // A horizontal container means the landscape layout
        val imageUrl = if (previousOrientation == LinearLayout.HORIZONTAL)
            // Because the URL depends on the container orientation, applyOrientation calls this
            // again after switching layouts.
            food?.image?.landscape
        else
            food?.image?.portrait
        imageView.loadUrl(
            url = imageUrl,
            scaleType = ImageView.ScaleType.CENTER_CROP
        )
        imageView.setBackgroundColor(ThemeUtils.themeColor(context, R.attr.colorBackground))
    }

    private fun updateLabels() {
        val food = food ?: return
        labelRecycler.setVisible(food.labels.isNotEmpty())
        if (food.labels.isNotEmpty()) {
            // The adapter, the flow layout manager and the spacing decoration are set up once, on
            // the first non-empty label list. Running the setup again would add a second
            // decoration.
            if (labelAdapter == null) {
                labelAdapter = LabelAdapter()
                labelRecycler.adapter = labelAdapter
                labelRecycler.layoutManager = FlowLayoutManager().apply {
                    isAutoMeasureEnabled = true
                }
                labelRecycler.addItemDecoration(
                    SpaceItemDecoration(
                        smallPadding,
                        0,
                        0,
                        smallPadding
                    )
                )
            }

            // Only tablet menu cards limit how many labels they show. Modifier cards and phone
            // cards show every label.
            if (ThemeUtils.isTablet(context) && type == ViewType.MENU) {
                labelAdapter?.submitLabels(filterLabels(food.labels))
            } else {
                labelAdapter?.submitLabels(food.labels)
            }
        }
    }

    private fun filterLabels(labels: List<Label>): List<Label> {
        fun limitLabels(maxSize: Int, labels: List<Label>): List<Label> =
            if (maxSize < labels.size) labels.subList(0, maxSize) else labels

        if (labels.isEmpty())
            return emptyList()

        if (labels.size == 1)
            return labels

        // The ratio is matched by exact float equality, and any ratio without a case keeps every
        // label. Example: five labels with ONE_ONE_FLOAT keeps the first four, while with
        // DEFAULT_MOBILE_APPS_FLOAT it keeps two.
        return when (imageHeightRatio) {
            AspectRatio.DEFAULT_DESKTOP_FLOAT.value() -> {
                limitLabels(3, labels)
            }

            AspectRatio.DEFAULT_MOBILE_APPS_FLOAT.value() -> {
                limitLabels(2, labels)
            }

            AspectRatio.ONE_ONE_FLOAT.value() -> {
                limitLabels(4, labels)
            }

            AspectRatio.FOUR_THREE_FLOAT.value() -> {
                limitLabels(3, labels)
            }

            AspectRatio.SIXTEEN_NINE_FLOAT.value() -> {
                limitLabels(3, labels)
            }

            else -> labels
        }
    }

    private fun applyOrientation(orientation: Int?, force: Boolean = false) {
        // A null orientation does nothing. Any orientation other than landscape, including
        // undefined, counts as vertical.
        orientation ?: return
        val isVertical = orientation != Configuration.ORIENTATION_LANDSCAPE
        val screenSize = ThemeUtils.screenSize(context)

        // The layout is rebuilt only when the target orientation differs from the container's
        // current one, or when the caller forces it.
        if (previousOrientation != (if (isVertical) LinearLayout.VERTICAL else LinearLayout.HORIZONTAL) || force) {
            val imageParams: LinearLayout.LayoutParams
            // The horizontal layout with a square image from a fixed dimension is used only in
            // landscape when screenSize is 1 or the type is MODIFIERS. Landscape on larger menu
            // screens stays vertical.
            if (!isVertical && (screenSize == 1 || type == ViewType.MODIFIERS)) {
                val height =
                    context.resources.getDimensionPixelOffset(R.dimen.food_item_image_height_width_horizontal)
                imageParams = LinearLayout.LayoutParams(height, height)
                container.orientation = LinearLayout.HORIZONTAL
            } else {
                // The image height is DimensionConverter.convert of screenSize (1 for modifier
                // lists) multiplied by imageHeightRatio, then truncated. For example, a converted
                // value of 400 with a ratio of 0.75 gives 300 pixels.
                val screenSizeValue = if (type == ViewType.MENU)
                    screenSize
                else
                    1
                val sizeResult =
                    (DimensionConverter.instance.convert(screenSizeValue) * imageHeightRatio).toInt()
                imageParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, sizeResult)
                container.orientation = LinearLayout.VERTICAL

                // The image padding is 9dp when screenSize is above 1 and 13dp otherwise, with no
                // bottom padding. The horizontal branch leaves whatever padding was set before.
                val padding = 9f.takeIf {
                    screenSize > 1
                } ?: 13f
                val propPadding = DimensionUtils.toPixels(padding, resources)
                imageContainer.setPadding(propPadding, propPadding, propPadding, 0)
            }
            imageContainer.layoutParams = imageParams
            // Both the image URL and the single-line choice for parameters depend on this layout,
            // so they are redone after the switch.
            updateImage()
            updateParameters()
        }
    }
    // </editor-fold>

    // <editor-fold desc="actions">
    private fun onParameterSelected() {
        Analytics.instance.trackParameterSelected()
        // The counter is recomputed for the new parameter. Its cached count is queried again only
        // under the conditions checked in updateCounter.
        updateCounter()
        updatePrice(true)
    }

    private fun onParameterChanged(parameter: FoodParameter) {
        val food = food ?: return
        // Modifier mode stores the parameter itself, animates the price and tells both listeners.
        // Menu mode stores its position instead. A parameter missing from the list yields indexOf
        // -1, and 0 is used only when parameters is null.
        if (type == ViewType.MODIFIERS) {
            food.chosenParameter = parameter
            updatePrice(true)
            changeListener?.invoke(ChangeEvent.COUNTER)
            needRedrawParametersListener?.invoke()
            return
        }
        food.chosenParameterPosition = food.parameters?.indexOf(parameter) ?: 0
        onParameterSelected()
    }
    // </editor-fold>

    // <editor-fold desc="helpers">
    private fun setViewSize(view: View, sizeDp: Float) {
        // Converts dp to whole pixels and makes the view square. This relies on the view already
        // having layout params from inflation.
        val size =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, resources.displayMetrics)
                .toInt()
        val params = view.layoutParams
        params.height = size
        params.width = size
        view.layoutParams = params
    }

    private fun updateTextSizes() {
        // Sizes are given in dp. Tablet menu cards get a smaller set, and every other case,
        // including tablet modifier cards, gets the larger set.
        if (isLargeScreen && type == ViewType.MENU) {
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f)
            descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f)
            parameterAloneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.5f)
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.5f)
            oldPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
        } else {
            nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.3f)
            descriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5f)
            parameterAloneView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.5f)
            priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.5f)
            oldPriceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        }
    }

    private fun setVisibleFooter(visible: Boolean) {
        footer.visibility = when {
            // A hidden footer keeps its space on tablets (INVISIBLE) but is removed from layout on
            // phones (GONE).
            !visible && isLargeScreen -> View.INVISIBLE
            !visible && !isLargeScreen -> View.GONE
            else -> View.VISIBLE
        }
    }

    private val isLargeScreen: Boolean
        get() = ThemeUtils.isTablet(context)
    // </editor-fold>

    // <editor-fold desc="overrides">
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Not forced, so this acts only when the container orientation differs from the current
        // configuration.
        applyOrientation(container.resources.configuration.orientation)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        applyOrientation(newConfig?.orientation)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        updateFooterMargin()

        // Listeners and tablet-dependent sizes are set once here. A later change in tablet state
        // is not picked up.
        imageView.setOnClickListener(this::onImageClick)
        counterView.listener = object : CounterView.CounterListener {
            override fun onMinus() {
                // In modifier mode minus never goes below 1. Example: a count of 1 stays 1, yet
                // onCounterMinus is still called. A null food returns before listener is called.
                if (type == ViewType.MODIFIERS) {
                    food?.apply {
                        if (modifierCount > 1)
                            modifierCount -= 1
                    } ?: return
                    updateCounter()
                    changeListener?.invoke(ChangeEvent.COUNTER)
                }
                listener?.onCounterMinus(food)
            }

            override fun onPlus() {
                // Plus always adds one in modifier mode before the counter is redrawn and
                // changeListener runs. Menu mode only forwards the tap to listener.
                if (type == ViewType.MODIFIERS) {
                    food?.apply {
                        modifierCount += 1
                    } ?: return
                    updateCounter()
                    changeListener?.invoke(ChangeEvent.COUNTER)
                }
                listener?.onCounterPlus(food)
            }
        }
        val isLarge = isLargeScreen
        val radius = ThemeUtils.dpToPx(context, 360)
        val shadow = ThemeUtils.dpToPx(context, 8)
        macros.setShadow(radius, shadow, false, backgroundColor)
        macros.setImageResource(R.drawable.ic_kcal)
        macros.setColorFilter(ThemeUtils.tintColor(context))
        macros.setOnClickListener(this::onMacrosClick)
        // The macros padding is 3.5dp on tablets and 5dp elsewhere.
        val macrosMargin = 3.5f.takeIf { isLarge } ?: 5f
        val propMacros = DimensionUtils.toPixels(macrosMargin, resources)
        macros.setPadding(propMacros, propMacros, propMacros, propMacros)

        val favoriteRadius = ThemeUtils.dpToPx(context, 360)
        val favoriteShadow = ThemeUtils.dpToPx(context, 8)
        favorite.setShadow(favoriteRadius, favoriteShadow, false, backgroundColor)
        favorite.setOnClickListener(this::onFavoriteClick)

        container.setOnClickListener(this::onContainerClick)
        // The favourite and macros icons are squares of 20dp on tablets and 27dp elsewhere.
        val iconSize = 20f.takeIf { isLarge } ?: 27f
        setViewSize(favorite, iconSize)
        setViewSize(macros, iconSize)
        space.setVisible(!isLarge)
        parameterView.listener = { parameter ->
            onParameterChanged(parameter)
        }
        parameterView.modifierListener = {
            listener?.onModifierClicked(food)
        }
        // Forced so that the image is sized at inflate, even though the container orientation may
        // already match.
        applyOrientation(context.resources.configuration.orientation, true)
        // Adds the strike-through flag to the existing flags instead of replacing them.
        oldPriceTextView.paintFlags = oldPriceTextView.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // The text column gets 1dp of side padding on tablets and 6dp elsewhere.
        val textContainerMargin = 1f.takeIf { isLarge } ?: 6f
        val propTextContainer = DimensionUtils.toPixels(textContainerMargin, resources)
        textContainer.setPadding(
            propTextContainer,
            0,
            propTextContainer,
            0
        )
        // Applies the text sizes for the type set at inflate. changeType reapplies them when the
        // type changes.
        updateTextSizes()
    }
    // </editor-fold>

    // <editor-fold desc="listeners">
    interface FoodItemListener {
        fun onCounterPlus(food: Food?)
        fun onCounterMinus(food: Food?)
        fun onItemClicked(food: Food?, index: Int)
        fun onModifierClicked(food: Food?)
        fun onMacrosClicked(macros: Macros?)
        /**
         * addFavourite and removeFavourite return whether the icon should flip. Only a true result
         * changes the view.
         */
        fun addFavourite(food: Food): Boolean
        fun removeFavourite(foodId: Int): Boolean
    }
    // </editor-fold>

    // <editor-fold desc="actions">
    private fun onImageClick(view: View) {
        // Each step returns silently: without an image, without originalImage, or when the context
        // is not a FragmentActivity, no dialog opens and nothing is tracked.
        val image = food?.image ?: return
        val imageUrl = image.originalImage ?: return
        val activity =
            context as? FragmentActivity ?: return
        Analytics.instance.trackImageClick()
        ImageViewerDialog(activity.supportFragmentManager, imageUrl).show()
    }

    private fun onMacrosClick(view: View) {
        val food = food ?: return
        // Forwards the chosen parameter's macros, which may be null, to the listener.
        val macros = food.chosenParameter.macros
        listener?.onMacrosClicked(macros)
    }

    private fun onFavoriteClick(view: View) {
        val food = food ?: return
        // The call depends on the current state, so a selected icon asks for removal by id. A null
        // listener gives null, which leaves the state unchanged.
        val shouldUpdateUi = if (favourite)
            listener?.removeFavourite(food.id)
        else
            listener?.addFavourite(food)
        if (shouldUpdateUi == true) {
            favourite = !favourite
            updateFavorite()
            changeListener?.invoke(ChangeEvent.FAVOURITE)
        }
    }

    private fun onContainerClick(view: View) {
        listener?.onItemClicked(food, position)
    }
    // </editor-fold>

    // <editor-fold desc="classes">
    enum class ViewType { MENU, MODIFIERS }
    // Tells changeListener whether a counter or parameter changed or the favourite was toggled.
    enum class ChangeEvent { COUNTER, FAVOURITE }

    companion object
    // </editor-fold>
}
