/*
 * A layout that, once inflated, puts a new FlagAdapter on its flag_list_recycler child; the
 * recycler is reached through the bindView delegate.
 */
package com.norneno.presentation.feature.flags.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import adapters.FlagAdapter
import extensions.bindView

class FlagListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val flagListRecycler: RecyclerView by this.bindView(R.id.flag_list_recycler)
    private var adapter: FlagAdapter? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Setting the adapter only after the children are inflated means the flag_list_recycler
        // child exists when the delegate reads it.
        adapter = FlagAdapter()
        flagListRecycler.adapter = adapter
    }
}
