/*
 * Builds each app section as a Screen that the router can show. The factory returns only a lambda,
 * and the layout is inflated and a presenter made and started on the new view only when the router
 * calls it with its container. Sections with a feature view of their own wire a presenter to it,
 * several with the app component's controller. The rest get a shared page layout whose toolbar
 * shows the section's title. Payment and flag screens carry the basket's section type, so anything
 * keyed on a screen's type treats them as the basket.
 */
package navigation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.annotation.StringRes
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.presentation.feature.menu.presenter.MenuPresenter
import com.norneno.presentation.feature.menu.view.MenuViewImpl
import com.norneno.domain.App
import com.norneno.presentation.feature.about.presenter.AboutPresenter
import com.norneno.presentation.feature.about.view.AboutViewImpl
import com.norneno.presentation.feature.aboutApp.AboutAppPresenter
import com.norneno.presentation.feature.aboutApp.AboutAppView
import com.norneno.presentation.feature.search.presenter.SearchLocationPresenter
import com.norneno.presentation.feature.search.view.SearchLocationView
import com.norneno.presentation.base.view.toolbar.FSToolbar
import com.norneno.presentation.feature.feedback.presenter.FeedbackPresenter
import com.norneno.presentation.feature.feedback.view.FeedBackViewImpl
import com.norneno.presentation.feature.history.presenter.HistoryPresenter
import com.norneno.presentation.feature.history.view.HistoryViewImpl
import com.norneno.data.dto.payment.D3S
import com.norneno.data.dto.payment.UrlBack
import com.norneno.presentation.feature.personalinfo.presenter.ProcessOrderPresenter
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView

/** A section's screen: [create] makes its view for the router's container. */
class Screen(val type: MenuTypeItem, val create: (ViewGroup) -> View)

/** One factory per section. A section without a view of its own opens a page with its title. */
object Screens {
    /**
     * inflate with attachToRoot false returns the layout's root, which must be a MenuViewImpl for
     * the cast; the router adds it to the container itself.
     */
    fun menu() = Screen(MenuTypeItem.MENU) {
        (LayoutInflater.from(it.context).inflate(R.layout.menu_view, it, false) as MenuViewImpl).also { view -> MenuPresenter(view).attach() }
    }
    /**
     * The basket section opens the order-processing form, whose presenter is begun with start()
     * rather than attach().
     */
    fun basket() = Screen(MenuTypeItem.BASKET) {
        (LayoutInflater.from(it.context).inflate(R.layout.process_order_view, it, false) as ProcessOrderView)
            .also { view -> ProcessOrderPresenter(view).start() }
    }
    /**
     * Each call of create builds a fresh presenter with the app component's controller and
     * geocoder.
     */
    fun location() = Screen(MenuTypeItem.LOCATION) { parent ->
        (LayoutInflater.from(parent.context).inflate(R.layout.search_location_view, parent, false) as SearchLocationView)
            .also { SearchLocationPresenter(it, App.instance().appComponent().controller, App.instance().appComponent().geocoder).attach() }
    }
    fun profile() = page(MenuTypeItem.PROFILE, R.string.side_profile)
    /**
     * profileGuest gives the same titled page as profile().
     */
    fun profileGuest() = page(MenuTypeItem.PROFILE, R.string.side_profile)
    fun sale() = page(MenuTypeItem.SALE, R.string.side_sale)
    fun reviews() = Screen(MenuTypeItem.REVIEWS) { parent ->
        (LayoutInflater.from(parent.context).inflate(R.layout.feedback_view, parent, false) as FeedBackViewImpl).also {
            // parent.context is cast to ComponentActivity, so the container must belong to one, or
            // the cast throws.
            FeedbackPresenter(it, App.instance().component().controller, parent.context as ComponentActivity).start()
        }
    }
    fun notifications() = page(MenuTypeItem.NOTIFICATION, R.string.side_notification)
    fun orderHistory() = Screen(MenuTypeItem.ORDER_HISTORY) { parent ->
        (LayoutInflater.from(parent.context).inflate(R.layout.history_view, parent, false) as HistoryViewImpl)
            .also { HistoryPresenter(it, App.instance().appComponent().controller).attach() }
    }
    fun chat() = page(MenuTypeItem.CHAT, R.string.side_chat)
    fun about() = Screen(MenuTypeItem.ABOUT) { parent ->
        (LayoutInflater.from(parent.context).inflate(R.layout.about_view, parent, false) as AboutViewImpl)
            .also { AboutPresenter(it, App.instance().appComponent().controller).attach() }
    }
    fun developerSettings() = page(MenuTypeItem.DEVELOPER_SETTINGS, R.string.side_developer_settings)
    fun additional() = page(MenuTypeItem.ADDITIONAL, R.string.side_additional)
    fun vacancies() = page(MenuTypeItem.VACANCIES, R.string.side_vacancies)
    fun aboutApp() = Screen(MenuTypeItem.ABOUT_APP) { parent ->
        (LayoutInflater.from(parent.context).inflate(R.layout.about_app_view, parent, false) as AboutAppView)
            .also { AboutAppPresenter(it, App.instance().appComponent().controller).attach() }
    }

    /**
     * The shared page: the section layout with its toolbar titled from the string resource.
     */
    private fun page(type: MenuTypeItem, @StringRes title: Int) = Screen(type) { parent ->
        LayoutInflater.from(parent.context).inflate(R.layout.screen_section, parent, false).apply {
            findViewById<FSToolbar>(R.id.section_title).setTitle(title)
        }
    }

    /** The countries to pick a phone format from; the pick goes back through FSResultHandler. */
    fun flags() = Screen(MenuTypeItem.BASKET) {
        // The list layout is returned as inflated, with no presenter made here.
        LayoutInflater.from(it.context).inflate(R.layout.flag_list_view, it, false)
    }

    /** The page of an online payment; [callback] hears how it ends. */
    fun payment(url: String, urlBack: UrlBack, callback: NorneNoWebView.PaymentCallback) = Screen(MenuTypeItem.BASKET) {
        // The web view is made, and starts loading, only when the router calls create, so each
        // navigation loads the page anew.
        NorneNoWebView(it.context).apply { loadPostBack(url, urlBack, callback) }
    }

    /** The 3-D Secure form of an online payment; [callback] hears how its check page ends. */
    fun payment(d3s: D3S, callback: NorneNoWebView.PaymentCallback) = Screen(MenuTypeItem.BASKET) {
        // Loads the 3-D Secure form from the D3S data instead of a URL.
        NorneNoWebView(it.context).apply { loadPaymentForm(d3s, callback) }
    }
}
