/*
 * A drawer view for the main screen that holds a left menu list and a bottom navigation bar, and
 * turns a chosen menu section into screen navigation. Taps in the left menu and on bottom bar tabs
 * both go through selectType, which closes the drawer, runs tracking or a phone call, then calls
 * applyCurrentTypeItem. That method records currentTypeItem, highlights the entry with showType
 * and navigates with openSection. Left-menu taps run this 450 ms later through a main-looper
 * Handler, and the pending Runnable is cancelled by a newer selection or on detach.
 */
package com.norneno.presentation.feature.main.view

import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.crashlytics.CrashlyticsManager
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.base.view.WebImageView
import com.norneno.presentation.feature.main.view.navBar.BottomNavigationBar
import com.norneno.uikit.recyclerlist.NorneNoRecyclerView
import drawer.LeftMenuItems
import analytics.BasketTracker
import analytics.LocationTracker
import util.PhoneCaller
import toolbar.PersonalFieldView
import kotlin.jvm.JvmOverloads
import extensions.CostFormatter
import extensions.ThemeColors
import extensions.dimenPx as dimen
import extensions.bindView as lazyView
import extensions.router
import extensions.setVisible
import extensions.showDialog
import extensions.getString as string
import preferences.AppConfig
import preferences.AppFlags
import preferences.UserStore
import dialog.DialogBuilder
import dialog.setup
import basket.Basket
import navigation.Screens
import drawer.BaseDrawerView
import adapters.LeftMenuAdapter
import contract.MainView
import navigation.BottomBarTab

class MainViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0,
) : BaseDrawerView(context, attrs, defStyleAttr),
    MainView {

    private val leftMenuRecyclerView: NorneNoRecyclerView by lazyView(R.id.recycler_view_left_drawer)
    private val leftMenuImageBackground: WebImageView by lazyView(R.id.recycler_view_left_drawer_image_background)
    /**
     * In the layout editor a fixed 100 replaces the resource lookup; the value is applied in
     * onFinishInflate through setDrawerWidth.
     */
    private val drawerWidth =
        if (isInEditMode) 100 else dimen(R.dimen.drawer_width)
    private val bottomMenuView: BottomNavigationBar by lazyView(R.id.main_activity_bottom_bar)
    private val bottomMenuViewShadow: View by lazyView(R.id.main_activity_bottom_bar_shadow)
    private val leftMenuAdapter = LeftMenuAdapter()
    /**
     * Null until the first selection or showType call; it is compared against the requested type
     * so that repeating the current section does not navigate again.
     */
    private var currentTypeItem: MenuTypeItem? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the last delayed navigation so that it can be removed from handler before it runs.
     */
    private var pendingTypeAction: Runnable? = null
    /**
     * Created once in setupLeftMenu and reused on every rebuild, while profileItem and basketItem
     * are re-pointed to the new list by updateLeftMenuItems.
     */
    private var headerItem: MenuItem? = null
    private var profileItem: MenuItem? = null
    private var basketItem: LeftMenuBasketItem? = null
    /**
     * Invoked only when MENU is chosen again while the bottom menu is enabled.
     */
    private var bottomMenuCollapseListener: (() -> Unit)? = null


    /**
     * resetBottomMenu closes the drawer before any branch runs. BASKET and LOCATION are tracked
     * before the repeat check, so selecting an already open basket still counts as an open. PHONE
     * never changes currentTypeItem or navigates.
     */
    private fun selectType(item: MenuTypeItem, closeDrawer: Boolean, forceOpen: Boolean, addToBackStack: Boolean) {
        resetBottomMenu()

        when (item) {
            MenuTypeItem.ADDITIONAL -> {
                applyCurrentTypeItem(MenuTypeItem.ADDITIONAL, closeDrawer, forceOpen, addToBackStack)
            }

            MenuTypeItem.BASKET -> {
                BasketTracker.trackOpen()
                applyCurrentTypeItem(MenuTypeItem.BASKET, closeDrawer, forceOpen, addToBackStack)
            }

            MenuTypeItem.LOCATION -> {
                LocationTracker.trackOpen()
                applyCurrentTypeItem(MenuTypeItem.LOCATION, closeDrawer, forceOpen, addToBackStack)
            }

            MenuTypeItem.PROFILE -> {
                applyCurrentTypeItem(MenuTypeItem.PROFILE, closeDrawer, forceOpen, addToBackStack)
            }

            MenuTypeItem.MENU -> {
                applyCurrentTypeItem(MenuTypeItem.MENU, closeDrawer, forceOpen, addToBackStack)
            }

            MenuTypeItem.SALE -> {
                applyCurrentTypeItem(MenuTypeItem.SALE, closeDrawer, forceOpen, addToBackStack)
            }

            MenuTypeItem.ORDER_HISTORY -> {
                applyCurrentTypeItem(MenuTypeItem.ORDER_HISTORY, closeDrawer, forceOpen, addToBackStack)
            }

            MenuTypeItem.PHONE -> {
                // With no current branch or no phone, nothing happens beyond closing the drawer.
                callPhone(AppFlags.currentBranch()?.phone)
            }

            MenuTypeItem.CHAT -> {
                applyCurrentTypeItem(MenuTypeItem.CHAT, closeDrawer, forceOpen, addToBackStack)
            }

            else -> {
                applyCurrentTypeItem(item, closeDrawer, forceOpen, addToBackStack)
            }
        }
    }


    override fun setCurrentTypeItem(item: MenuTypeItem, forceOpen: Boolean, addToBackStack: Boolean): Boolean {
        // A true forceOpen re-opens the section even when it is already current. The closeDrawer
        // argument below is always false, so navigation runs at once, without the delay.
        if (currentTypeItem != item || forceOpen) {
            // The result is true whenever a selection is attempted, including PHONE, which only
            // dials.
            selectType(item, false, forceOpen, addToBackStack)
            return true
        }
        return false
    }

    private fun applyCurrentTypeItem(item: MenuTypeItem, closeDrawer: Boolean, forceOpen: Boolean, addToBackStack: Boolean) {
        // For a repeat selection, such as tapping the Menu tab twice, nothing navigates, and only
        // MENU with the bottom menu enabled fires the collapse listener.
        if (currentTypeItem == item && !forceOpen) {
            if (currentTypeItem == MenuTypeItem.MENU && AppConfig.isBottomMenuEnabled()) {
                bottomMenuCollapseListener?.invoke()
            }
            return
        }

        // Set before the delayed action is posted, so a second tap on the same entry within 450 ms
        // is treated as a repeat.
        currentTypeItem = item
        // If Basket is tapped and then Sale within 450 ms, the Basket action is removed here and
        // only Sale opens.
        pendingTypeAction?.let { handler.removeCallbacks(it) }

        if (!closeDrawer) {
            showType(item)
            openSection(item, addToBackStack)
            return
        }

        // With closeDrawer true, the highlight and the navigation are posted together 450 ms later
        // on the main looper.
        pendingTypeAction = Runnable {
            showType(item)
            openSection(item, addToBackStack)
        }.also { action ->
            handler.postDelayed(action, 450L)
        }
    }

    /**
     * Highlights without navigating. If the adapter has no item of this type, firstOrNull passes
     * null to selectItem, and the bottom bar and currentTypeItem are still updated.
     */
    override fun showType(type: MenuTypeItem) {
        leftMenuAdapter.selectItem(
            leftMenuAdapter.getItems().firstOrNull { it.type == type }
        )
        bottomMenuView.setSelectedType(type)
        currentTypeItem = type
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Keeps a posted navigation from running after the view has left the window.
        pendingTypeAction?.let { handler.removeCallbacks(it) }
    }

    override fun canCloseDrawer(gravity: Int): Boolean {
        // The gravity argument is ignored.
        return closeDrawerIfOpen()
    }

    /**
     * A null or empty background image falls back to the theme's primary colour. Otherwise the
     * image is center-cropped, given the width from PersonalFieldView.widthFor and loaded with the
     * theme's blur radius, which defaults to 0.
     */
    private fun updateLeftMenuBackground() {
        val themeSettings = AppConfig.themeSettings()
        val backgroundImage = themeSettings?.backgroundImage
        val radiusBlur = themeSettings?.radiusBlur ?: 0
        val themeColor = ThemeColors.resolve(AppConfig.themeColorName(), context, androidx.preference.R.attr.colorPrimary)


        if (backgroundImage.isNullOrEmpty()) {
            leftMenuImageBackground.setImageBackgroundColor(themeColor)
        } else {
            leftMenuImageBackground.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            leftMenuImageBackground.imageView.layoutParams.width = PersonalFieldView.widthFor(context)
            leftMenuImageBackground.loadUrl(backgroundImage, false, radiusBlur)
        }

    }

    private fun callPhone(phone: String?) {
        // A null phone ends the call silently.
        phone ?: return
        try {
            PhoneCaller.dial(context, phone)
        } catch (e: ActivityNotFoundException) {
            CrashlyticsManager.logThrowable(e)
            context.showDialog(string(R.string.error_not_call_applications), action = ErrorDialogAction)
        }
    }

    /**
     * Sets up the error dialog with a single button whose handler does nothing.
     */
    private object ErrorDialogAction : (DialogBuilder) -> Unit {
        override fun invoke(builder: DialogBuilder) {
            builder.setup(button = {})
        }
    }

    private fun setupLeftMenu() {
        // Left-menu taps pass closeDrawer true, so their navigation is delayed, and they always
        // add to the back stack.
        leftMenuAdapter.setOnItemClickListener {
            selectType(it, true, false, true)
        }

        // Starts with the city name, which updateLeftMenuItems later replaces with the district
        // name.
        headerItem = MenuItem(MenuTypeItem.HEADER, AppFlags.currentCity()?.name ?: "", 0).apply {
            leftMenuAdapter.addItem(this)
        }

        leftMenuRecyclerView.layoutManager = LinearLayoutManager(context)
        leftMenuRecyclerView.adapter = leftMenuAdapter
        // With no item animator, updateItem calls for cost or title redraw without a change
        // animation.
        leftMenuRecyclerView.itemAnimator = null
        updateLeftMenuBackground()
    }

    /**
     * Types with no screen here, such as HEADER, fall into the empty branch and do nothing.
     */
    private fun openSection(item: MenuTypeItem, addToBackStack: Boolean) {
        when (item) {
            MenuTypeItem.BASKET -> router().navigate(Screens.basket(), addToBackStack)
            MenuTypeItem.LOCATION -> router().navigate(Screens.location(), addToBackStack)
            MenuTypeItem.PROFILE -> {
                // Login state is read when navigation runs, so a delayed tap uses the state at
                // that moment.
                if (UserStore.isLoggedIn()) {
                    router().navigate(Screens.profile(), addToBackStack)
                } else {
                    router().navigate(Screens.profileGuest(), addToBackStack)
                }
            }
            MenuTypeItem.MENU -> router().navigate(Screens.menu(), addToBackStack)
            MenuTypeItem.SALE -> router().navigate(Screens.sale(), addToBackStack)
            MenuTypeItem.REVIEWS -> router().navigate(Screens.reviews(), addToBackStack)
            MenuTypeItem.NOTIFICATION -> router().navigate(Screens.notifications(), addToBackStack)
            MenuTypeItem.ORDER_HISTORY -> router().navigate(Screens.orderHistory(), addToBackStack)
            MenuTypeItem.CHAT -> router().navigate(Screens.chat(), addToBackStack)
            MenuTypeItem.ABOUT -> router().navigate(Screens.about(), addToBackStack)
            MenuTypeItem.DEVELOPER_SETTINGS -> router().navigate(Screens.developerSettings(), addToBackStack)
            MenuTypeItem.ADDITIONAL -> router().navigate(Screens.additional(), addToBackStack)
            MenuTypeItem.VACANCIES -> router().navigate(Screens.vacancies(), addToBackStack)
            MenuTypeItem.ABOUT_APP -> router().navigate(Screens.aboutApp(), addToBackStack)
            else -> {}
        }
    }

    // Обновляет стоимость корзины в вью корзины в левом меню
    override fun updateBasketCost(cost: Double) {
        // Before updateLeftMenuItems has run, or if the list has no basket entry, only the bottom
        // bar is refreshed.
        basketItem?.let { basketItem ->
            basketItem.cost = CostFormatter.format(cost)
            leftMenuAdapter.updateItem(basketItem)
        }
        bottomMenuView.refreshBasket()
    }

    override fun updateLeftMenuItems() {
        val menuItems = mutableListOf<MenuItem>()
        // A missing district gives an empty header title.
        headerItem?.title = AppFlags.currentDistrict()?.name ?: ""
        headerItem?.let { menuItems.add(it) }
        val items = LeftMenuItems.build(context, false)

        // The cost shown before the rebuild is read from the old basket item and carried over to
        // the item that replaces it.
        val basketCost = basketItem?.cost ?: 0.00
        basketItem = items.firstOrNull { it is LeftMenuBasketItem } as? LeftMenuBasketItem
        basketItem?.run { cost = CostFormatter.format(basketCost) }

        profileItem = items.firstOrNull { it.type == MenuTypeItem.PROFILE }

        menuItems.addAll(items)
        leftMenuAdapter.setItems(menuItems)
        updateLeftMenuBackground()
    }


    /**
     * There are three outcomes. Without delivery, the drawer is blocked and the bar and its shadow
     * are hidden. With the bottom menu disabled, the left menu is filled and tab callbacks are
     * cleared. With it enabled, the drawer is blocked and each tab selects its type at once, since
     * closeDrawer is false.
     */
    fun setupBottomMenu() {
        if (!AppFlags.isDeliveryAvailable()) {
            setBlockDrawer(true)
            bottomMenuView.setVisible(false)
            bottomMenuViewShadow.setVisible(false)

            return
        }

        val isEnabled = AppConfig.isBottomMenuEnabled()
        setBlockDrawer(isEnabled)

        bottomMenuView.setVisible(isEnabled)
        bottomMenuViewShadow.setVisible(isEnabled)
        if (!isEnabled) {
            // Only this path fills the left menu, and it depends on headerItem having been created
            // in setupLeftMenu.
            updateLeftMenuItems()
            bottomMenuView.setListener(null)
            return
        }

        resetBottomMenu()
        bottomMenuView.setListener { tab ->
            when (tab) {
                BottomBarTab.PROFILE -> selectType(MenuTypeItem.PROFILE, false, false, true)
                BottomBarTab.MENU -> selectType(MenuTypeItem.MENU, false, false, true)
                BottomBarTab.HISTORY -> selectType(MenuTypeItem.ORDER_HISTORY, false, false, true)
                BottomBarTab.SALES -> selectType(MenuTypeItem.SALE, false, false, true)
                BottomBarTab.BASKET -> selectType(MenuTypeItem.BASKET, false, false, true)
                BottomBarTab.ADDITIONAL -> selectType(MenuTypeItem.ADDITIONAL, false, false, true)
                else -> Unit
            }
        }
    }

    fun collapseBottomMenu() {
        bottomMenuView.collapse()
    }

    override fun getCurrentType() = currentTypeItem

    override fun setProfileTitle(title: String?) {
        // A null title falls back to the side_profile string.
        val profileTitle = title ?: string(R.string.side_profile)
        profileItem?.title = profileTitle
        profileItem?.let { leftMenuAdapter.updateItem(it) }
    }

    override fun setBasket(basket: Basket) {
        bottomMenuView.setBasket(basket)
    }

    override fun setBottomMenuCollapseListener(listener: (() -> Unit)?) {
        bottomMenuCollapseListener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // setupLeftMenu must run before setupBottomMenu, which may call updateLeftMenuItems and
        // needs headerItem to exist.
        setDrawerWidth(drawerWidth)
        setupLeftMenu()
        setupBottomMenu()
    }

    /**
     * Called at the start of every selectType, so every selection closes the drawer.
     */
    override fun resetBottomMenu() {
        closeDrawer()
    }
}
