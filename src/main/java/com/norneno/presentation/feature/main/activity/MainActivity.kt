package com.norneno.presentation.feature.main.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import callback.RequestCallback
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.branch.Branch
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.data.dto.locations.City
import com.norneno.data.dto.settings.ThemeSettings
import com.norneno.domain.App
import com.norneno.presentation.feature.main.view.MainViewImpl
import preferences.AppConfig
import preferences.AppFlags
import navigation.Router
import navigation.NavigationHost

class MainActivity : AppCompatActivity(), NavigationHost {

    lateinit var router: Router
        private set

    private lateinit var mainView: MainViewImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mainView = layoutInflater.inflate(R.layout.activity_main, null) as MainViewImpl
        setContentView(mainView)
        // The left menu and the bottom bar mark the section on screen, also after back().
        router = Router(mainView.findViewById(R.id.main_content), ::finish) { mainView.showType(it.type) }
        val basket = App.instance().component().basket
        mainView.setBasket(basket)
        basket.onChanged = { mainView.updateBasketCost(basket.total()) }
        loadSettings()
        // The widget sends the section to open; without one the app starts on the menu.
        openScreen(intent.getSerializableExtra(EXTRA_TYPE_ITEM) as? MenuTypeItem ?: MenuTypeItem.MENU)
    }

    override fun openScreen(type: MenuTypeItem) {
        mainView.setCurrentTypeItem(type, false, true)
    }

    /** The branch, its city and the theme, which the left menu, the bottom bar and PHONE rest on. */
    private fun loadSettings() {
        val controller = App.instance().component().controller
        controller.getBranch(RequestCallback<Branch>().setOnSuccess {
            AppFlags.branch = it
            showSettings()
        })
        controller.getCity(RequestCallback<City>().setOnSuccess {
            AppFlags.city = it
            showSettings()
        })
        controller.getThemeSettings(RequestCallback<ThemeSettings>().setOnSuccess {
            AppConfig.theme = it
            AppConfig.placeholder = it.defaultImage.takeIf(String::isNotEmpty)
            showSettings()
        })
    }

    /** The menus are built anew from the settings; the current section's row and tab are marked again. */
    private fun showSettings() {
        mainView.setupBottomMenu()
        mainView.getCurrentType()?.let(mainView::showType)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!mainView.canCloseDrawer(GravityCompat.START)) router.back()
    }

    companion object {
        const val EXTRA_TYPE_ITEM = "EXTRA_TYPE_ITEM"
    }
}
