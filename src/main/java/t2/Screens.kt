package t2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.App
import com.norneno.presentation.feature.search.presenter.SearchLocationPresenter
import com.norneno.presentation.feature.search.view.SearchLocationView
import com.norneno.presentation.feature.history.presenter.HistoryPresenter
import com.norneno.presentation.feature.history.view.HistoryViewImpl
import com.norneno.data.dto.payment.UrlBack
import com.norneno.presentation.feature.personalinfo.presenter.ProcessOrderPresenter
import com.norneno.presentation.feature.personalinfo.view.ProcessOrderView
import com.norneno.presentation.feature.webpayment.view.NorneNoWebView

/** A section's screen: [create] makes its view for the router's container. */
class Screen(val type: MenuTypeItem, val create: (ViewGroup) -> View)

/** One factory per section. A section without a view of its own opens a page with its title. */
object Screens {
    fun menu() = page(MenuTypeItem.MENU, R.string.side_menu)
    fun basket() = Screen(MenuTypeItem.BASKET) {
        (LayoutInflater.from(it.context).inflate(R.layout.process_order_view, it, false) as ProcessOrderView)
            .also { view -> ProcessOrderPresenter(view).start() }
    }
    fun location() = Screen(MenuTypeItem.LOCATION) { parent ->
        (LayoutInflater.from(parent.context).inflate(R.layout.search_location_view, parent, false) as SearchLocationView)
            .also { SearchLocationPresenter(it, App.instance().appComponent().controller, App.instance().appComponent().geocoder).attach() }
    }
    fun profile() = page(MenuTypeItem.PROFILE, R.string.side_profile)
    fun profileGuest() = page(MenuTypeItem.PROFILE, R.string.side_profile)
    fun sale() = page(MenuTypeItem.SALE, R.string.side_sale)
    fun reviews() = page(MenuTypeItem.REVIEWS, R.string.side_reviews)
    fun notifications() = page(MenuTypeItem.NOTIFICATION, R.string.side_notification)
    fun orderHistory() = Screen(MenuTypeItem.ORDER_HISTORY) { parent ->
        (LayoutInflater.from(parent.context).inflate(R.layout.history_view, parent, false) as HistoryViewImpl)
            .also { HistoryPresenter(it, App.instance().appComponent().controller).attach() }
    }
    fun chat() = page(MenuTypeItem.CHAT, R.string.side_chat)
    fun about() = page(MenuTypeItem.ABOUT, R.string.side_about)
    fun developerSettings() = page(MenuTypeItem.DEVELOPER_SETTINGS, R.string.side_developer_settings)
    fun additional() = page(MenuTypeItem.ADDITIONAL, R.string.side_additional)
    fun vacancies() = page(MenuTypeItem.VACANCIES, R.string.side_vacancies)
    fun aboutApp() = page(MenuTypeItem.ABOUT_APP, R.string.side_about_app)

    // TODO(issue 3): the title goes into an FSToolbar once it is in the build
    private fun page(type: MenuTypeItem, @StringRes title: Int) = Screen(type) { parent ->
        LayoutInflater.from(parent.context).inflate(R.layout.screen_section, parent, false).apply {
            findViewById<TextView>(R.id.section_title).setText(title)
        }
    }

    /** The countries to pick a phone format from; the pick goes back through FSResultHandler. */
    fun flags() = Screen(MenuTypeItem.BASKET) {
        LayoutInflater.from(it.context).inflate(R.layout.flag_list_view, it, false)
    }

    /** The page of an online payment; [callback] hears how it ends. */
    fun payment(url: String, urlBack: UrlBack, callback: NorneNoWebView.PaymentCallback) = Screen(MenuTypeItem.BASKET) {
        NorneNoWebView(it.context).apply { loadPostBack(url, urlBack, callback) }
    }
}
