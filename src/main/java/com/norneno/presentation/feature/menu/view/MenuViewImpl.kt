/*
 * A restaurant menu screen that switches between a category-grouped food grid and a food search
 * list inside one RecyclerView, swapping adapters by view mode. Callers feed it a MenuAdapter
 * through setMenuData, food and label data through bindFoodData and setLabels, and later changes
 * through updateMenuItems. allFoods holds the branch items and filteredFoods the subset shown by
 * SearchResultAdapter; both lists are changed in place, so every filter ends with
 * notifyDataSetChanged. Entering search saves the menu's scroll position and app bar offset, and
 * leaving it restores them. An optional horizontal category bar follows the first visible menu
 * item and can jump the menu to a category.
 */
package com.norneno.presentation.feature.menu.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import adapters.CategoryAdapter
import adapters.CategorySmoothScroller
import adapters.LabelAdapter
import adapters.MenuAdapter
import adapters.SearchResultAdapter
import analytics.AnalyticsTracker as Analytics
import basket.Basket
import branch.BranchDataStore
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.Label
import com.norneno.data.dto.foods.LightCategoryFood
import com.norneno.data.dto.foods.Macros
import com.norneno.presentation.base.view.FSRecyclerView
import com.norneno.presentation.base.view.PickupDeliverySwitcherView
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.layoutManager.FSGridLayoutManager
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.modifiers.view.HeaderMacrosView
import com.google.android.material.appbar.AppBarLayout
import preferences.AppConfig
import preferences.AppFlags
import decoration.SpaceItemDecoration
import delivery.DeliveryInfo
import delivery.FeatureFlags
import delivery.PickupInfo
import extensions.appBarBehavior
import extensions.bindView
import extensions.setVisible as changeVisibility
import extensions.dimenPx as getDimensionPx
import extensions.getMenuSpanCount
import extensions.getThemeColor
import extensions.hide
import extensions.hideKeyboard
import extensions.isDisplayed
import extensions.isEmptyAdapter
import extensions.isNotEmptyList
import extensions.quantityStringRes
import extensions.roundCost
import extensions.show
import extensions.getString as stringRes
import favorites.FavoriteRepository
import header.HeaderModel
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt
import listeners.CategoryButtonListener
import offers.SpecialOfferAdapter
import toolbar.ToolbarMenuItem

@SuppressLint("NotifyDataSetChanged")
class MenuViewImpl @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), MenuView {

    companion object {
        /**
         * Queries shorter than this show every food, so typing a single letter does not narrow the
         * list.
         */
        private const val MIN_QUERY_LENGTH = 2
    }

    /**
     * Decides which adapter menuRecycler shows and how spanSizeLookup sizes cells; it is saved and
     * restored with the instance state.
     */
    private var viewMode            = ViewMode.MENU
    /**
     * App bar offset captured on entering search, restored when the menu comes back.
     */
    private var appBarOffset        = 0
    /**
     * First visible menu position captured on entering search so MENU mode can scroll back to it.
     */
    private var savedFirstVisiblePos = 0

    private val currentItem: Int get() = (menuRecycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    private val spanCount: Int get() = context.getMenuSpanCount()
    private var specialOfferAdapter: SpecialOfferAdapter? = null
    private var menuAdapter: MenuAdapter? = null

    /**
     * Search mode gives every row one span, so search results fill the grid cell by cell.
     */
    private val spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int =
            when {
                viewMode != ViewMode.MENU -> 1
                // In menu mode, food items take one grid cell and every other type spans the full
                // row.
                menuAdapter?.getItemViewType(position) == MenuAdapter.FOOD -> 1
                else -> spanCount
            }
    }
    private var gridLayoutManager: FSGridLayoutManager? = null

    private val pdSwitcherLazy      = bindView<PickupDeliverySwitcherView>(R.id.menu_pd_switcher)
    private val menuToolbarLazy     = bindView<FSToolbar>(R.id.menu_toolbar)
    private val categoryRecyclerLazy = bindView<FSRecyclerView>(R.id.category_recycler)
    private val menuErrorLazy       = bindView<View>(R.id.error_loading)
    private val appBarLayoutLazy    = bindView<AppBarLayout>(R.id.menu_appbar)
    private val specialOfferRecyclerLazy = bindView<RecyclerView>(R.id.menu_special_offers)
    private val headerDividerLazy   = bindView<View>(R.id.menu_search_divider)
    private val searchLabelsRecyclerLazy = bindView<RecyclerView>(R.id.menu_search_labels)
    private val refreshViewLazy     = bindView<SwipeRefreshLayout>(R.id.menu_refresh)
    private val menuRecyclerLazy    = bindView<RecyclerView>(R.id.menu_recycler_view)
    private val basketButtonLazy    = bindView<BasketButtonView>(R.id.menu_basket_button)
    private val searchViewLazy      = bindView<SearchView>(R.id.menu_search)

    private val categoryRecycler: FSRecyclerView  get() = categoryRecyclerLazy.value
    private val pdSwitcher: PickupDeliverySwitcherView get() = pdSwitcherLazy.value
    private val specialOfferRecycler: RecyclerView get() = specialOfferRecyclerLazy.value
    private val searchView: SearchView    get() = searchViewLazy.value
    private val searchLabelsRecycler: RecyclerView get() = searchLabelsRecyclerLazy.value
    private val headerDivider: View       get() = headerDividerLazy.value
    private val menuToolbar: FSToolbar    get() = menuToolbarLazy.value
    private val menuRecycler: RecyclerView get() = menuRecyclerLazy.value
    private val appBarLayout: AppBarLayout get() = appBarLayoutLazy.value
    private val menuError: View           get() = menuErrorLazy.value
    private val refreshView: SwipeRefreshLayout get() = refreshViewLazy.value
    private val basketButton: BasketButtonView get() = basketButtonLazy.value

    private val allFoods      = mutableListOf<Food>()
    private val filteredFoods = mutableListOf<Food>()
    private var searchAdapter: SearchResultAdapter? = null
    private var labelsAdapter: LabelAdapter? = null

    private var deliveryInfoButton: ToolbarMenuItem? = null
    private var categoryButton: ToolbarMenuItem? = null

    /**
     * Set while the menu scrolls because of a category-bar tap, so onScrolled does not reselect
     * categories mid-animation; cleared when scrolling goes idle.
     */
    private var scrollingToCategory = false
    /**
     * Last category highlighted in the bar; selectCategory returns early when asked for the same
     * id again.
     */
    private var selectedCategoryId: Int? = null

    private enum class ViewMode { MENU, SEARCH }

    private val isCategoryBarEnabled: Boolean get() = AppConfig.isCategoryBarEnabled()

    private val isSpecialOffersEnabled: Boolean
        get() = AppConfig.isSpecialOffersEnabled()

    /**
     * A missing adapter counts as empty, so offers stay hidden until setSpecialOffers runs.
     */
    fun isSpecialOffersEmpty(): Boolean = (specialOfferAdapter?.itemCount ?: 0) <= 0

    override fun setMenuData(menuAdapter: MenuAdapter?, categories: List<CategoryFood>) {
        // A null adapter is ignored and leaves the current menu in place.
        if (menuAdapter == null) return
        this.menuAdapter = menuAdapter
        // In search mode the search adapter stays attached; applyViewMode attaches this adapter
        // when the menu returns.
        if (viewMode == ViewMode.MENU) menuRecycler.adapter = menuAdapter
        setupMenuLayoutManager()
        menuRecycler.itemAnimator = null
        // Listeners are removed first, so calling setMenuData again does not stack duplicate
        // scroll listeners.
        menuRecycler.clearOnScrollListeners()
        menuRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Dragging the results while the search field has focus drops the focus and hides
                // the keyboard.
                if (viewMode == ViewMode.SEARCH && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchView.editView.takeIf { it.isFocused }?.apply {
                        clearFocus()
                        this.hideKeyboard()
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) scrollingToCategory = false
            }
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The category bar tracks the menu only when it is enabled, no category jump is
                // running and search is hidden.
                if (!isCategoryBarEnabled || scrollingToCategory || searchView.isDisplayed()) return
                val firstPos = currentItem
                val firstCategory = menuAdapter.getCategory(firstPos)
                // showAll = false leaves every entry inactive, so only the category of the first
                // visible item ends up highlighted.
                selectCategory(buildCategoryList(categories, showAll = false), firstCategory?.id)
            }
        })
        // The toolbar category button follows the adapter's report of whether categories can be
        // shown.
        menuAdapter.setCategoryListener(object : CategoryButtonListener {
            override fun onCategoriesAvailable() {
                categoryButton?.setActive(true)
            }
            override fun onCategoriesUnavailable() {
                categoryButton?.setActive(false)
            }
        })
    }

    override fun notifyAdapters() {
        menuAdapter?.notifyDataSetChanged()
        searchAdapter?.notifyDataSetChanged()
    }

    override fun setSpecialOffers(adapter: SpecialOfferAdapter) {
        specialOfferRecycler.adapter = adapter
        specialOfferAdapter = adapter
        updateViewVisibility()
    }

    override fun hideRefresh() = refreshView.setRefreshing(false)
    override val toolbar: FSToolbar get() = menuToolbar
    override fun setRefreshListener(listener: (() -> Unit)?) =
        refreshView.setOnRefreshListener { listener?.invoke() }
    override fun showContent() {
        menuRecycler.show()
        menuError.hide()
    }
    /**
     * Detaches adapters, the category listener and click listeners so that this view no longer
     * calls into the adapters or callers once cleared.
     */
    override fun clear() {
        menuAdapter?.setCategoryListener(null)
        menuAdapter = null
        searchAdapter = null
        menuRecycler.adapter = null
        specialOfferAdapter = null
        specialOfferRecycler.adapter = null
        menuToolbar.clearToolbarItems()
        refreshView.setOnRefreshListener(null)
        basketButton.setOnClickListener(null)
        deliveryInfoButton = null
    }
    override fun setSearchExpanded(expanded: Boolean) = searchView.setExpanded(expanded)
    override fun refreshPickupSwitcher() = pdSwitcher.update()
    override fun setDeliveryInfoListener(listener: (() -> Unit)?) {
        deliveryInfoButton?.setClickListener(listener)
    }
    override fun updateViewVisibility() {
        // Offers appear only when the feature is on, the adapter has items and search is hidden.
        specialOfferRecycler.changeVisibility(isSpecialOffersEnabled && !isSpecialOffersEmpty() && !isSearchShown())
        // The divider under the search field appears only while search is shown and some labels
        // exist.
        headerDivider.changeVisibility(isSearchShown() && labelsAdapter?.let { !it.isEmptyAdapter() } == true)
    }
    override fun showError() {
        menuRecycler.hide()
        menuError.show()
    }
    /**
     * The span count is read again from the context, so a new layout manager is built; reattaching
     * the adapter rebinds the item views, and the old first visible position is restored.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val adapter = menuRecycler.adapter
        val firstPos = gridLayoutManager?.findFirstVisibleItemPosition() ?: 0
        menuRecycler.adapter = null
        menuRecycler.adapter = adapter
        setupMenuLayoutManager()
        menuRecycler.scrollToPosition(firstPos)
        updateViewVisibility()
        specialOfferAdapter?.notifyDataSetChanged()
    }
    override fun onFinishInflate() {
        super.onFinishInflate()
        appBarLayout.setBackgroundColor(context.getThemeColor(R.attr.colorToolbar))
        // Bottom padding equal to the basket button's height keeps the last menu rows from sitting
        // under the button while it is visible.
        basketButton.visibleListener = { visible ->
            val h = if (visible) context.getDimensionPx(R.dimen.bottom_button_height_with_spacing) else 0
            menuRecycler.setPadding(menuRecycler.paddingLeft, menuRecycler.paddingTop, menuRecycler.paddingRight, h)
        }
        setupSearchListeners()
        specialOfferRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        specialOfferRecycler.addItemDecoration(
                SpaceItemDecoration(
                        0, 0, 0, context.getDimensionPx(R.dimen.special_offer_spacing)
                )
        )
        setupToolbar()
    }
    override fun onRestoreInstanceState(state: Parcelable) {
        // Only a Bundle written by onSaveInstanceState carries the mode; any other state goes
        // straight to the superclass.
        val superState = if (state is Bundle) {
            viewMode = (state.getSerializable("state") as? ViewMode) ?: ViewMode.MENU
            // The search view is expanded before applyViewMode, so the restored search mode also
            // shows the search field.
            if (viewMode == ViewMode.SEARCH) searchView.setExpanded(true)
            applyViewMode()
            // If no nested super state was saved, the bundle itself is passed on.
            state.getParcelable<Parcelable>("superState") ?: state
        } else state
        super.onRestoreInstanceState(superState)
    }
    override fun onSaveInstanceState(): Parcelable = Bundle().apply {
        putSerializable("state", viewMode)
        putParcelable("superState", super.onSaveInstanceState())
    }
    override fun bindFoodData(
            listener: FoodItemView.FoodItemListener,
            categories: List<CategoryFood>,
            favoriteRepository: FavoriteRepository,
            basket: Basket
    ) {
        // Foods are loaded before the adapter is built; the adapter keeps the filteredFoods list,
        // which later filters refill in place.
        reloadFoods()
        searchAdapter = SearchResultAdapter(listener, filteredFoods, favoriteRepository, basket)
    }
    override fun setLabels(labels: List<Label>?) {
        if (labels == null) return
        // The label adapter and its recycler setup are created once; later calls only submit new
        // labels.
        if (labelsAdapter == null) {
            labelsAdapter = LabelAdapter { filterByLabel(it) }
            searchLabelsRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            searchLabelsRecycler.adapter = labelsAdapter
            searchLabelsRecycler.itemAnimator = null
            val spacing = resources.getDimensionPixelOffset(R.dimen.spacing_big_half)
            searchLabelsRecycler.addItemDecoration(
                    SpaceItemDecoration(
                            spacing, 0, 0, spacing
                    )
            )
        }
        labelsAdapter?.submitLabels(labels)
    }
    override fun clearMenuSelection() {
        menuAdapter?.clearSelection()
    }
    override fun isMenuEmpty(): Boolean = menuAdapter?.isEmptyAdapter() == true
    override fun updateMenuItems(
            categories: List<CategoryFood>,
            isFound: Boolean,
            isScrollingToPreviousProduct: Boolean,
            previousProduct: Food?,
            previousProductPosition: Int?
    ) {
        // The count and the first visible view before the update are used to keep the same item on
        // screen after items are inserted or removed above it.
        val prevItemCount = menuAdapter?.itemCount ?: 0
        val firstPos = gridLayoutManager?.findFirstVisibleItemPosition() ?: 0
        val offsetView = gridLayoutManager?.findViewByPosition(firstPos)

        menuAdapter?.updateItems(
                categories,
                isScrollingToPreviousProduct,
                previousProduct,
                previousProductPosition
        )

        // Example: 40 items before and 41 after with the first visible item at 10 gives addedCount
        // 1 and offset 11, so the view scrolls to 11 at the old pixel top less its margin and the
        // recycler's top padding; a drop from 40 to 35 gives offset 5.
        val addedCount = (menuAdapter?.itemCount ?: 0) - prevItemCount
        val offset = firstPos + addedCount
        // Two or more added items skip the correction, and so does search mode, where the grid
        // shows search results.
        if (offset >= 0 &&
                viewMode != ViewMode.SEARCH &&
            addedCount < 2
        ) {
            val margin = (offsetView?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
            val paddingTop = menuRecycler.paddingTop
            gridLayoutManager?.scrollToPositionWithOffset(offset, (offsetView?.top ?: 0) - margin - paddingTop)
        }

        // isFound triggers a reload of the branch foods so search results match the updated menu.
        if (isFound) reloadFoods()
        // The category button is active only when the menu has categories and search is hidden.
        categoryButton?.setActive(menuAdapter?.hasCategories() == true && !isSearchShown())
        if (isCategoryBarEnabled) {
            // The bar is shown again here unless the search view is on screen, which keeps it
            // hidden during search.
            if (!categoryRecycler.isDisplayed() && !searchView.isDisplayed()) categoryRecycler.changeVisibility(true)
            updateCategoryRecycler(buildCategoryList(categories, showAll = true))
        }
    }
    override fun createHeaderMenuView(): HeaderMenuView {
        val headerData = getHeaderData()
        val view = LayoutInflater.from(context).inflate(R.layout.header_menu_view, null) as HeaderMenuView
        view.bind(headerData)
        view.setIsHeaderView(false)
        return view
    }
    override fun createHeaderMacros(macros: Macros): HeaderMacrosView =
        HeaderMacrosView.create(context).apply { setMacros(macros, true) }
    override fun setPickupDeliveryListener(listener: ((PickupDeliverySwitcherView.DeliveryMode, Boolean) -> Unit)?) {
        pdSwitcher.reset()
        pdSwitcher.setOpenListener(listener)
    }
    override fun setBasket(basket: Basket) = basketButton.updateBasket(basket)
    override fun setBasketClickListener(listener: (() -> Unit)?) =
        basketButton.setOnClickListener { listener?.invoke() }
    override fun setRefresh(isRefreshing: Boolean) = refreshView.setRefreshing(isRefreshing)
    override fun resetRefresh() {}

    /**
     * Adds the delivery-info and search items to the toolbar; the category button is added only
     * when the category bar is off, since the bar replaces it.
     */
    private fun setupToolbar() {
        menuToolbar.setTitle(AppConfig.getTitle())
        deliveryInfoButton = ToolbarMenuItem().apply {
            setIcon(R.drawable.ic_delivery_info)
            menuToolbar.addToolbarItem(this)
        }
        ToolbarMenuItem().apply {
            setIcon(R.drawable.ic_action_search)
            setClickListener { setSearchExpanded(true) }
            menuToolbar.addToolbarItem(this)
        }
        if (!isCategoryBarEnabled) {
            categoryButton = ToolbarMenuItem().apply {
                setIcon(R.drawable.ic_categorycut)
                // A tap clears the menu's selection, turns the button inactive and logs the tap.
                setClickListener {
                    clearMenuSelection()
                    this.setActive(false)
                    Analytics.logCategoriesClick()
                }
                menuToolbar.addToolbarItem(this)
            }
        }
    }

    private fun setupSearchListeners() {
        searchView.setOnQueryTextChanged { query ->
            if (query.isNotEmpty()) labelsAdapter?.resetSelection()
            filterFoods(query)
        }
        searchView.setDividerVisible(false)
        // Expanding search switches the view mode and hides the toolbar, pickup switcher and
        // category bar; collapsing shows them again.
        searchView.setOnExpandedChanged { expanded ->
            setSearchMode(expanded)
            labelsAdapter?.resetSelection()
            menuToolbar.changeVisibility(!expanded)
            pdSwitcher.changeVisibility(!expanded)
            categoryRecycler.changeVisibility(!expanded)
        }
    }

    private fun getHeaderData(): HeaderModel {
        val isPickup = AppFlags.isPickup()
        // Pickup uses the pickup minimum order sum, delivery the delivery one.
        val minOrderSum =
                if (isPickup) PickupInfo.minOrderSum() else DeliveryInfo.minOrderSum()
        // True when the delivery cost is not hidden; pickup has none.
        val isDeliveryCost = FeatureFlags.isDeliveryCostHidden().not() && isPickup.not()
        val deliveryPrice = DeliveryInfo.deliveryPrice()
        val deliveryCost = DeliveryInfo.deliveryCost().roundCost()
        val deliveryFree = DeliveryInfo.isDeliveryFree()
        val isInfoIcon = isPickup.not()
        // A free delivery shows the localized "free" string instead of the rounded cost.
        val deliveryCostStr = if (deliveryFree) {
            stringRes(R.string.general_free)
        } else
            deliveryCost.toString()
        // A discount is reported only for delivery that has a positive price but is not free.
        val deliveryHasDiscount = deliveryPrice > 0 && deliveryFree.not() && isPickup.not()
        return HeaderModel(
                minOrderSum,
                isPickup,
                timeDelivery,
                isDeliveryCost,
                deliveryCostStr,
                isInfoIcon,
                deliveryPrice,
                deliveryHasDiscount
        )
    }

    /**
     * A new grid manager is built on each call, so it picks up the current spanCount and keeps the
     * shared spanSizeLookup.
     */
    private fun setupMenuLayoutManager() {
        gridLayoutManager = FSGridLayoutManager(context, spanCount).apply {
            setSpanSizeLookup(spanSizeLookup)
        }
        menuRecycler.layoutManager = gridLayoutManager
    }

    /**
     * Up to 90 minutes is shown as minutes; from a full day up it shows whole days; in between it
     * shows hours and minutes. Example: 150 gives 0 days and shows 2 hours 30 minutes; 3000 gives
     * floor(3000 / 1440) = 2 days.
     */
    private val timeDelivery: String
        get() {
            val minsStr = stringRes(R.string.header_menu_minute)
            val mins = (if (AppFlags.isPickup()) PickupInfo.pickupTimeMinutes() else DeliveryInfo.deliveryTimeMinutes())
            if (mins <= 90) return "$mins $minsStr"
            val daysCount = floor(mins.toDouble() / 1440).roundToInt()
            if (daysCount > 0) return quantityStringRes(R.string.plurals_days_few, daysCount, daysCount)
            val hrs = mins / 60
            val hrsMins = mins % 60
            val hrsStr = stringRes(R.string.header_menu_hour)
            return "$hrs $hrsStr $hrsMins $minsStr"
        }

    private fun reloadFoods() {
        allFoods.clear()
        // Missing branch data leaves both food lists empty.
        val items = BranchDataStore.getBranchData()?.getItems()?.toList() ?: emptyList()
        allFoods.addAll(items)
        filteredFoods.clear()
        filteredFoods.addAll(allFoods)
        searchAdapter?.notifyDataSetChanged()
        // An active query is applied again to the fresh list, so the results do not reset to all
        // foods.
        if (searchView.query.isNotEmpty()) filterFoods(searchView.query)
    }

    /**
     * Flattens categories into bar entries: a category with no subcategories gives one entry, and
     * one with subcategories gives its own entry only if it has foods, followed by one "Parent /
     * Child" entry for each subcategory.
     */
    private fun buildCategoryList(
            categories: List<CategoryFood>,
            showAll: Boolean
    ): List<LightCategoryFood> {
        val result = mutableListOf<LightCategoryFood>()
        categories.forEachIndexed { i, category ->
            val isActive = showAll && i == 0
            if (category.subCategories.isNullOrEmpty()) {
                result.add(LightCategoryFood(category.id, category.name, isActive))
            } else {
                if (!category.foods.isNullOrEmpty())
                    result.add(LightCategoryFood(category.id, category.name, isActive))
                category.subCategories?.forEach { sub ->
                    result.add(LightCategoryFood(sub.id, "${category.name} / ${sub.name}", isActive))
                }
            }
        }
        return result
    }

    /**
     * Marks only the entry with categoryId as active, rebuilds the bar and smooth-scrolls it to
     * that entry; a null id clears every highlight.
     */
    private fun selectCategory(categories: List<LightCategoryFood>, categoryId: Int?) {
        if (selectedCategoryId == categoryId) return
        selectedCategoryId = categoryId
        var targetPos = -1
        categories.forEachIndexed { i, cat ->
            val active = categoryId != null && cat.id == categoryId
            if (active) targetPos = i
            cat.isActive = active
        }
        updateCategoryRecycler(categories)
        val smoother = CategorySmoothScroller(categoryRecycler.context)
        smoother.targetPosition = targetPos
        // a smooth scroller without a target position cannot be started
        if (targetPos >= 0) categoryRecycler.layoutManager?.startSmoothScroll(smoother)
    }

    /**
     * A new adapter and layout manager are created on each call; the click handler keeps this
     * categories list to highlight entries and find positions.
     */
    private fun updateCategoryRecycler(categories: List<LightCategoryFood>) {
        if (!isCategoryBarEnabled) return
        val adapter = CategoryAdapter { category ->
            categories.forEach { cat ->
                if (category != null && cat.id == category.id) {
                    selectCategory(categories, cat.id)
                    menuAdapter?.getCategoryPosition(category.id)?.also {
                        // The instant jump followed by a smooth scroll lands on the category's
                        // position; scrollingToCategory then stops onScrolled from fighting the
                        // highlight until scrolling is idle.
                        menuRecycler.scrollToPosition(it)
                        menuRecycler.smoothScrollToPosition(it)
                        scrollingToCategory = true
                    }
                }
            }
        }
        categoryRecycler.layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        categoryRecycler.adapter = adapter
        adapter.submitItems(categories)
    }

    fun filterFoods(query: String?) {
        filteredFoods.clear()
        // Null, empty or too-short queries restore the full list.
        if (query.isNullOrEmpty() || query.length < MIN_QUERY_LENGTH) {
            filteredFoods.addAll(allFoods)
        } else {
            // Matching ignores case and checks name and description, both lowered with Locale.US,
            // so "ro" matches a food whose name contains "Ro".
            val q = query.lowercase(Locale.US)
            filteredFoods.addAll(allFoods.filter {
                it.name.lowercase(Locale.US).contains(q) ||
                        it.description.lowercase(Locale.US).contains(q)
            })
        }
        searchAdapter?.notifyDataSetChanged()
    }

    private fun filterByLabel(label: Label?) {
        // The text query is cleared first, then the list is rebuilt from allFoods, so the label
        // filter alone decides the results; a null label shows all foods.
        searchView.setQuery("")
        filteredFoods.clear()
        if (label == null) filteredFoods.addAll(allFoods)
        else filteredFoods.addAll(allFoods.filter { it.labels.contains(label) })
        searchAdapter?.notifyDataSetChanged()
    }

    override fun isSearchShown() = searchView.isShown

    private fun setSearchMode(isEnabled: Boolean) {
        viewMode = if (isEnabled) ViewMode.SEARCH else ViewMode.MENU
        applyViewMode()
    }

    /**
     * The SEARCH branch saves the app bar offset and first visible menu position before switching
     * adapters; the MENU branch restores both, so leaving search returns the menu to where it was.
     */
    private fun applyViewMode() {
        when (viewMode) {
            ViewMode.SEARCH -> {
                appBarOffset = appBarLayout.appBarBehavior()?.topAndBottomOffset ?: 0
                // The label row appears only when the label adapter currently has labels.
                searchLabelsRecycler.changeVisibility(labelsAdapter?.currentLabels()?.isNotEmptyList() == true)
                // A layout manager that is not a LinearLayoutManager saves position 0.
                savedFirstVisiblePos = (menuRecycler.layoutManager as? LinearLayoutManager)
                        ?.findFirstVisibleItemPosition() ?: 0
                menuRecycler.adapter = searchAdapter
                menuRecycler.scrollToPosition(0)
                // Pull-to-refresh is turned off and any running spinner stopped while searching;
                // the MENU branch turns it back on.
                refreshView.isEnabled = false
                refreshView.isRefreshing = false
            }
            ViewMode.MENU -> {
                appBarLayout.appBarBehavior()?.setTopAndBottomOffset(appBarOffset)
                searchLabelsRecycler.hide()
                menuRecycler.adapter = menuAdapter
                menuRecycler.scrollToPosition(savedFirstVisiblePos)
                refreshView.isEnabled = true
            }
        }
        updateViewVisibility()
    }
}
