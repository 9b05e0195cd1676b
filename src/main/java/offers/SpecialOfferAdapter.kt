/*
 * Shows each SpecialOffer as one text card in a RecyclerView: onCreateViewHolder builds a padded,
 * theme-coloured BaseTextView in code, and onBindViewHolder puts the offer's name into it.
 */
package offers

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.google.gson.annotations.SerializedName
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.dpToPx
import extensions.getThemeColor

class SpecialOffer(@SerializedName("id") val id: Int = 0, @SerializedName("name") val name: String = "")

/** The special offers above the menu: one card each, with the offer's name. */
class SpecialOfferAdapter(private val offers: List<SpecialOffer>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = offers.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        BaseTextView(parent.context).apply {
            // 16 dp is turned into pixels for the screen's density, then used on all four sides.
            val padding = context.dpToPx(16)
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(context.getThemeColor(R.attr.colorAccent))
            setTextColor(context.getThemeColor(R.attr.colorButtonText))
        }
    ) {}

    /**
     * The cast holds because every holder comes from onCreateViewHolder, which always wraps a
     * BaseTextView.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as BaseTextView).text = offers[position].name
    }
}
