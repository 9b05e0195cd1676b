/*
 * Shows address search results under a location search bar. Text typed into the search view goes
 * to a text listener, the caller answers with showResults, and a tap on a result goes to a select
 * listener. A notify button takes the list's place when there is nothing to show. resetResults
 * returns the view to that empty state on close and on each expand change.
 */
package com.norneno.presentation.feature.search.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.geolocation.GeoAddress
import com.norneno.presentation.base.view.SearchView
import com.norneno.presentation.base.view.ShadowNotifyButton
import toolbar.ToolbarMenuItem
import extensions.asString
import extensions.bindView as viewById
import adapters.LocationAdapter

class SearchLocationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The three child views are looked up by id in the inflated layout, and the getters below read
     * their value on each use, so the layout must be inflated first.
     */
    private val searchNotifyView = viewById<ShadowNotifyButton>(R.id.searchNotify)

    private val searchLocationRecycler = viewById<RecyclerView>(R.id.searchLocationListRecycler)

    private val searchView = viewById<SearchView>(R.id.searchLocationListSearch)

    private val searchNotify get() = searchNotifyView.value

    private val recycler get() = searchLocationRecycler.value

    private val searchBar get() = searchView.value

    /**
     * Backing list that resetResults clears and showResults refills.
     */
    private var addresses = mutableListOf<GeoAddress>()

    /**
     * Created on first use; the click lambda reads selectListener at tap time, so a listener set
     * later still receives the tapped address.
     */
    private val locationAdapter: LocationAdapter by lazy { LocationAdapter { selectListener?.invoke(it) } }

    private var textListener: ((String) -> Unit)? = null

    private var selectListener: ((GeoAddress) -> Unit)? = null

    /**
     * Empties the list and shows the notify button with the tap-an-address prompt, the state used
     * before any query and after close.
     */
    private fun resetResults() {
        addresses.clear()
        locationAdapter.setItems(addresses)
        setShadowButtonVisibility(true)
        searchNotify.setTitle(R.string.search_tap_address.asString())
    }

    fun showResults(query: String, items: List<GeoAddress>) {
        resetResults()
        addresses.addAll(items)
        // Only a non-empty query with no hits shows the not-found title; for example, query ""
        // with no items falls to the else branch and hides the button.
        if (items.isEmpty() && query.isNotEmpty()) {
            setShadowButtonVisibility(true)
            searchNotify.setTitle(R.string.search_not_found_address)
        } else {
            setShadowButtonVisibility(false)
        }
        // The adapter is attached here rather than at inflation, so the list has no adapter until
        // the first results arrive.
        recycler.adapter = locationAdapter
        locationAdapter.setItems(items)
    }

    fun bindSearchView() {
        // Must be called for typing and closing to reach this view; the text listener is read on
        // each change, so it can be set before or after this call.
        searchBar.setOnQueryRxTextChanged { textListener?.invoke(it) }
        searchBar.setOnCloseCLick { resetResults() }
    }

    fun setSearchExpanded(isExpanded: Boolean) {
        // Expanding closes the toolbar menu item before the bar opens; collapsing leaves it
        // untouched.
        if (isExpanded) ToolbarMenuItem.close()
        searchBar.setExpanded(isExpanded)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Children exist only after inflation, so the layout manager and hint are set here and not
        // in the constructor.
        recycler.layoutManager = LinearLayoutManager(context)
        searchBar.setHintText(R.string.search_location_tap_address.asString())
    }

    private fun setShadowButtonVisibility(isVisible: Boolean) {
        searchNotify.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun doNothing() = Unit

    fun setExpandListener(expandListener: (Boolean) -> Unit) {
        // Each expand or collapse drops earlier results before passing the new state on.
        searchBar.setOnExpandedChanged {
            resetResults()
            locationAdapter.setItems(addresses)
            expandListener(it)
        }
    }

    fun setSelectListener(selectListener: (GeoAddress) -> Unit) {
        this.selectListener = selectListener
    }

    fun setTextListener(onTextListener: (String) -> Unit) {
        this.textListener = onTextListener
    }
}
