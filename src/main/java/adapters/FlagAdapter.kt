/*
 * Lists the countries that PhoneFormatter knows, one row each with flag, name and phone mask, and
 * returns the tapped country through FSResultHandler under RESULT_KEY. The rows match this list's
 * positions one to one.
 */
package adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.locations.Country
import com.norneno.presentation.base.navigation.FSResultHandler
import extensions.router
import phone.PhoneFormatter

/**
 * The countries with their flags and phone masks; a tap hands the country back to the screen that
 * opened the list (FSResultHandler, key [RESULT_KEY]) and goes back to it.
 */
class FlagAdapter : RecyclerView.Adapter<FlagAdapter.Holder>() {

    private val items = PhoneFormatter.countries

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val flag: TextView = view.findViewById(R.id.flag_item_flag)
        val name: TextView = view.findViewById(R.id.flag_item_name)
        val phone: TextView = view.findViewById(R.id.flag_item_phone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_flag, parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val country = items[position]
        holder.flag.text = country.flag
        holder.name.text = country.name
        holder.phone.text = country.format.phone
        // The listener is set again on every bind because holders are reused, so it always
        // captures the country now at this position.
        holder.itemView.setOnClickListener {
            // The result is queued first, then the screen is left, and only after back() has run
            // are pending results delivered.
            FSResultHandler.dispatchResult(RESULT_KEY, country)
            it.router().back()
            FSResultHandler.deliverPendingResults()
        }
    }

    companion object {
        const val RESULT_KEY = "flag"
    }
}
