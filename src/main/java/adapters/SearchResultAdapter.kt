/*
 * Shows the foods that match a search, using MenuAdapter's food cells and binding with no header
 * or titles. It keeps the caller's list and has no setter, so after changing that list the caller
 * has to notify the adapter.
 */
package adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import basket.Basket
import com.norneno.data.dto.foods.Food
import com.norneno.presentation.feature.menu.view.FoodItemView
import favorites.FavoriteRepository

/** The foods that match the search, as food cells; [foods] is the caller's list, read as it changes. */
class SearchResultAdapter(
    private val listener: FoodItemView.FoodItemListener,
    private val foods: List<Food>,
    private val favorites: FavoriteRepository,
    private val basket: Basket
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read from the caller's list on every call.
     */
    override fun getItemCount() = foods.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(MenuAdapter.foodView(parent)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        MenuAdapter.bindFood(holder.itemView as FoodItemView, foods[position], position, favorites, basket, listener)
}
