package com.norneno.presentation.feature.main.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.leftmenu.MenuTypeItem
import t2.Router
import t2.Screens
import u4.NavigationHost

class MainActivity : AppCompatActivity(), NavigationHost {

    lateinit var router: Router
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        router = Router(findViewById(R.id.main_content), ::finish)
        // The widget sends the section to open; without one the app starts on the menu.
        openScreen(intent.getSerializableExtra(EXTRA_TYPE_ITEM) as? MenuTypeItem ?: MenuTypeItem.MENU)
    }

    override fun openScreen(type: MenuTypeItem) {
        val screen = when (type) {
            MenuTypeItem.BASKET -> Screens.basket()
            MenuTypeItem.LOCATION -> Screens.location()
            MenuTypeItem.PROFILE -> Screens.profileGuest()
            MenuTypeItem.SALE -> Screens.sale()
            MenuTypeItem.REVIEWS -> Screens.reviews()
            MenuTypeItem.NOTIFICATION -> Screens.notifications()
            MenuTypeItem.ORDER_HISTORY -> Screens.orderHistory()
            MenuTypeItem.CHAT -> Screens.chat()
            MenuTypeItem.ABOUT -> Screens.about()
            MenuTypeItem.DEVELOPER_SETTINGS -> Screens.developerSettings()
            MenuTypeItem.ADDITIONAL -> Screens.additional()
            MenuTypeItem.VACANCIES -> Screens.vacancies()
            MenuTypeItem.ABOUT_APP -> Screens.aboutApp()
            else -> Screens.menu()
        }
        router.navigate(screen, true)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        router.back()
    }

    companion object {
        const val EXTRA_TYPE_ITEM = "EXTRA_TYPE_ITEM"
    }
}
