/*
 * Shows labels as rounded text chips built in code, each coloured from its own label, and keeps at
 * most one selected label. While a label is selected, every other chip fades to half opacity. A
 * tap redraws all chips and then passes the new selection, or null, to the listener.
 * resetSelection clears the selection without calling the listener.
 */
package adapters

import android.graphics.drawable.GradientDrawable
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norneno.data.dto.foods.Label
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.dpToPx

/**
 * Label chips in the labels' own colours. With a [listener], a tap selects the chip and hands its
 * label on; a tap on the selected chip clears the selection and hands on null.
 */
class LabelAdapter(private val listener: ((Label?) -> Unit)? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var labels = listOf<Label>()
    private var selected: Label? = null

    fun submitLabels(labels: List<Label>) {
        this.labels = labels
        notifyDataSetChanged()
    }

    fun currentLabels(): List<Label> = labels

    fun resetSelection() {
        selected = null
        notifyDataSetChanged()
    }

    override fun getItemCount() = labels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        BaseTextView(parent.context).apply {
            // Horizontal padding is twice the 6dp unit and vertical padding is half of it. At
            // density 2, 6dp is 12px, so the sides get 24px and the top and bottom get 6px.
            val padding = context.dpToPx(6)
            setPadding(padding * 2, padding / 2, padding * 2, padding / 2)
        }
    ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val label = labels[position]
        (holder.itemView as BaseTextView).apply {
            text = label.name
            setTextColor(label.getTextColorInt())
            // A new drawable on each bind gives this chip its own fill colour with 12dp corners.
            background = GradientDrawable().apply {
                cornerRadius = context.dpToPx(12).toFloat()
                setColor(label.getBgColorInt())
            }
            // Full opacity when nothing is selected or this chip is the selected one; every other
            // chip gets 0.5.
            alpha = if (selected == null || selected == label) 1f else 0.5f
            // With no listener this passes null, which removes any click handler left on a reused
            // chip.
            setOnClickListener(listener?.let {
                { _: android.view.View ->
                    selected = if (selected == label) null else label
                    // The redraw is requested before the callback runs, and the callback then
                    // receives the new selection: the label, or null after a second tap on the
                    // same chip.
                    notifyDataSetChanged()
                    it(selected)
                }
            })
        }
    }
}
