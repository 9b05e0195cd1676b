/*
 * Builds the left menu's rows from a fixed, ordered map of section types to title strings,
 * optionally headed by a district row. Each row gets its map index plus one as its third argument,
 * and the header gets 0. The basket type gets a LeftMenuBasketItem instead of a plain MenuItem.
 */
package drawer

import android.content.Context
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import preferences.AppFlags

/** The rows of the left menu: one per section, in this order, the basket row with its cost. */
object LeftMenuItems {

    /**
     * A linkedMapOf keeps insertion order, and that order sets the order of the rows.
     */
    private val titles = linkedMapOf(
        MenuTypeItem.PROFILE to R.string.side_profile,
        MenuTypeItem.MENU to R.string.side_menu,
        MenuTypeItem.BASKET to R.string.side_basket,
        MenuTypeItem.SALE to R.string.side_sale,
        MenuTypeItem.ORDER_HISTORY to R.string.side_order_history,
        MenuTypeItem.LOCATION to R.string.side_location,
        MenuTypeItem.NOTIFICATION to R.string.side_notification,
        MenuTypeItem.CHAT to R.string.side_chat,
        MenuTypeItem.REVIEWS to R.string.side_reviews,
        MenuTypeItem.ABOUT to R.string.side_about,
        MenuTypeItem.PHONE to R.string.side_phone,
        MenuTypeItem.VACANCIES to R.string.side_vacancies,
        MenuTypeItem.ADDITIONAL to R.string.side_additional,
        MenuTypeItem.ABOUT_APP to R.string.side_about_app,
        MenuTypeItem.DEVELOPER_SETTINGS to R.string.side_developer_settings,
    )

    /**
     * getValue throws NoSuchElementException for a type with no entry here, such as HEADER.
     */
    fun title(context: Context, type: MenuTypeItem): String = context.getString(titles.getValue(type))

    /** With [withHeader], the district's header row comes first. */
    fun build(context: Context, withHeader: Boolean): List<MenuItem> {
        // With no current district, the header title is empty.
        val header = MenuItem(MenuTypeItem.HEADER, AppFlags.currentDistrict()?.name ?: "", 0)
        // takeIf drops the header unless withHeader is set; for example, PROFILE gets 1, BASKET 3
        // and DEVELOPER_SETTINGS 15.
        return listOfNotNull(header.takeIf { withHeader }) + titles.keys.mapIndexed { index, type ->
            if (type == MenuTypeItem.BASKET) LeftMenuBasketItem(title(context, type), index + 1)
            else MenuItem(type, title(context, type), index + 1)
        }
    }
}
