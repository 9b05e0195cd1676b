/*
 * Holds the left menu's rows in a mutable list and binds each one through Holder. The highlighted
 * section is tracked by its MenuTypeItem, not by its position, so every row of that type is
 * highlighted. The header row gets larger text and no click handler. Basket rows show their cost
 * when it is above zero. Clicks on the other rows go to the listener given to
 * setOnItemClickListener.
 */
package adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.leftmenu.LeftMenuBasketItem
import com.norneno.data.dto.leftmenu.MenuItem
import com.norneno.data.dto.leftmenu.MenuTypeItem
import extensions.moneyFormat
import extensions.resolveColor
import extensions.setVisible

/** The left menu's rows: the header, then the sections; a click on a section row reports its type. */
class LeftMenuAdapter : RecyclerView.Adapter<LeftMenuAdapter.Holder>() {

    private val items = mutableListOf<MenuItem>()
    private var selectedType: MenuTypeItem? = null
    private var listener: ((MenuTypeItem) -> Unit)? = null

    fun setOnItemClickListener(listener: (MenuTypeItem) -> Unit) {
        this.listener = listener
    }

    /**
     * Returns the adapter's own list, typed as read-only. It changes when setItems or addItem run.
     */
    fun getItems(): List<MenuItem> = items

    fun setItems(newItems: List<MenuItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun addItem(item: MenuItem) {
        items.add(item)
        // After the add, lastIndex is the new item's position, so only that one row is announced
        // as inserted.
        notifyItemInserted(items.lastIndex)
    }

    fun updateItem(item: MenuItem) {
        // The list is left unchanged: the stored row that equals item is redrawn from what is
        // already stored. An item that is not found is ignored.
        items.indexOf(item).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }

    /** Highlights the row of this item's section; null highlights none. */
    fun selectItem(item: MenuItem?) {
        selectedType = item?.type
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_left_menu, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) = holder.bind(items[position])

    inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.left_menu_title)
        private val cost: TextView = view.findViewById(R.id.left_menu_cost)

        fun bind(item: MenuItem) {
            val isHeader = item.type == MenuTypeItem.HEADER
            title.text = item.title
            title.textSize = if (isHeader) 20f else 16f
            // The cost is shown only for basket items above zero, and its text is set only for
            // basket items.
            cost.setVisible(item is LeftMenuBasketItem && item.cost > 0)
            (item as? LeftMenuBasketItem)?.let { cost.text = it.cost.moneyFormat() }
            itemView.isSelected = item.type == selectedType
            // isSelected is set first, so the background colour follows it.
            itemView.setBackgroundColor(if (itemView.isSelected) itemView.context.resolveColor(R.color.left_menu_selected) else Color.TRANSPARENT)
            // The header gets no handler. The listener is read at click time, so a listener set
            // after binding still works.
            itemView.setOnClickListener(if (isHeader) null else View.OnClickListener { listener?.invoke(item.type) })
        }
    }
}
