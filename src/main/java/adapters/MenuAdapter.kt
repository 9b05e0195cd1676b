/*
 * Flattens the categories into typed rows (header, title, food) and binds each row by its type.
 * getCategory, getCategoryPosition and the row types all read the same list, so scrolling code can
 * map between positions and categories. The single header view given to the constructor is reused
 * and detached from any old parent before it is used. updateItems rebuilds the rows, then tells
 * categoryListener whether any title row exists. Food cells are created and bound by companion
 * functions that SearchResultAdapter also uses.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import basket.Basket
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.CategoryFood
import com.norneno.data.dto.foods.Food
import com.norneno.presentation.feature.menu.view.FoodItemView
import favorites.FavoriteRepository
import listeners.CategoryButtonListener

/**
 * The menu: the header, then each category (and each subcategory) as a title followed by its foods.
 * Food cells have view type 102, the header 100, titles 101.
 */
class MenuAdapter(
    private val header: View,
    private val listener: FoodItemView.FoodItemListener,
    private val favorites: FavoriteRepository,
    private val basket: Basket
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only the header row has a null category. Only food rows carry a food.
     */
    private class Row(val type: Int, val category: CategoryFood?, val food: Food? = null)

    /**
     * Starts with the header alone, so the header shows before the first update.
     */
    private var rows = listOf(Row(HEADER, null))
    private var categoryListener: CategoryButtonListener? = null
    /** The food the menu came back to, kept until the selection is cleared. */
    private var previousProduct: Food? = null

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = rows[position].type

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = when (viewType) {
            // A view can have only one parent, and Android throws when a view that still has one
            // is added elsewhere. Removing it here lets the same header be attached again when its
            // holder is recreated.
            HEADER -> header.also { (it.parent as? ViewGroup)?.removeView(it) }
            FOOD -> foodView(parent)
            else -> LayoutInflater.from(parent.context).inflate(R.layout.item_menu_category_title, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        when (row.type) {
            // row.food is never null here, because section creates every FOOD row with a food.
            FOOD -> bindFood(holder.itemView as FoodItemView, row.food!!, position, favorites, basket, listener)
            TITLE -> (holder.itemView as android.widget.TextView).text = row.category?.name
        }
    }

    /** The category (or subcategory) that the row at [position] belongs to; null for the header. */
    fun getCategory(position: Int): CategoryFood? = rows.getOrNull(position)?.category

    /**
     * Gives the position of the category's title row, or null when it has none. That happens when
     * none of its foods are published.
     */
    fun getCategoryPosition(categoryId: Int): Int? =
        rows.indexOfFirst { it.type == TITLE && it.category?.id == categoryId }.takeIf { it >= 0 }

    fun hasCategories() = rows.any { it.type == TITLE }

    fun clearSelection() {
        previousProduct = null
    }

    fun setCategoryListener(listener: CategoryButtonListener?) {
        categoryListener = listener
    }

    fun updateItems(
        categories: List<CategoryFood>,
        isScrollingToPreviousProduct: Boolean,
        previousProduct: Food?,
        previousProductPosition: Int?
    ) {
        // The stored food is replaced only when scrolling back; otherwise the earlier value stays
        // until clearSelection.
        if (isScrollingToPreviousProduct) this.previousProduct = previousProduct
        // Only one level of subcategories is flattened. For example, a category with two published
        // foods and one subcategory with one gives title, food, food, subtitle, food: five rows
        // after the header.
        rows = listOf(Row(HEADER, null)) + categories.flatMap { category ->
            section(category) + category.subCategories.orEmpty().flatMap { section(it) }
        }
        notifyDataSetChanged()
        // Runs after the rows are replaced, so the listener sees the new state.
        if (hasCategories()) categoryListener?.onCategoriesAvailable() else categoryListener?.onCategoriesUnavailable()
    }

    private fun section(category: CategoryFood): List<Row> {
        // Unpublished foods are dropped. A section left with no foods yields no title row, so its
        // category never appears in the menu.
        val foods = category.foods.orEmpty().filter { it.isPublished() }
        if (foods.isEmpty()) return emptyList()
        return listOf(Row(TITLE, category)) + foods.map { Row(FOOD, category, it) }
    }

    companion object {
        private const val HEADER = 100
        private const val TITLE = 101
        /**
         * Only FOOD is visible outside the adapter.
         */
        const val FOOD = 102

        fun foodView(parent: ViewGroup): FoodItemView =
            (LayoutInflater.from(parent.context).inflate(R.layout.food_item_view, parent, false) as FoodItemView)
                .apply { changeType(FoodItemView.ViewType.MENU) }

        /**
         * The favourite state is read from the repository on each bind, and the row's position is
         * passed through to the view.
         */
        fun bindFood(
            view: FoodItemView, food: Food, position: Int, favorites: FavoriteRepository, basket: Basket,
            listener: FoodItemView.FoodItemListener
        ) = view.bind(food, listener, favorites.isFavorite(food.id), basket, position = position)
    }
}
