package adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.LightCategoryFood
import com.norneno.presentation.feature.menu.view.CategoryLabelItemView

/** The category bar's chips; a tap hands the chip's category to [listener]. */
class CategoryAdapter(private val listener: (LightCategoryFood?) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = listOf<LightCategoryFood>()

    fun submitItems(categories: List<LightCategoryFood>) {
        items = categories
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category_label, parent, false) as CategoryLabelItemView
        // Each chip tints its own copy of the background.
        view.background = view.background.mutate()
        view.labelListener = listener
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder.itemView as CategoryLabelItemView).bindCategory(items[position], position == 0)
}

/** Scrolls the category bar so the chip comes to its start. */
class CategorySmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference() = SNAP_TO_START
}
