/*
 * Shows found addresses as title and description rows and reports the tapped one to onSelect.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.geolocation.GeoAddress

/** The found addresses; a tap on one hands it to [onSelect]. */
class LocationAdapter(private val onSelect: (GeoAddress) -> Unit) : RecyclerView.Adapter<LocationAdapter.Holder>() {

    private var items: List<GeoAddress> = emptyList()

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.location_item_title)
        val description: TextView = view.findViewById(R.id.location_item_description)
    }

    fun setItems(items: List<GeoAddress>) {
        // toList takes a copy, so later changes to the caller's list do not reach the rows until
        // setItems is called again.
        this.items = items.toList()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_location, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val address = items[position]
        holder.title.text = address.display
        holder.description.text = address.description
        // Reset on every bind so the reused holder reports the address now at this position.
        holder.itemView.setOnClickListener { onSelect(address) }
    }
}
