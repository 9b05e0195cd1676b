/*
 * A collapsible toolbar search bar. It inflates its layout into itself, tints the field, icons and
 * background from theme attributes, and sets its container height from the current orientation.
 * Typed text reaches two listeners: onQueryTextChanged on every change, and onQueryRxTextChanged
 * only for non-empty text after a 700 ms pause. setExpanded either shows the bar with focus and
 * keyboard, or hides it and clears the query, and reports the new state through onExpandedChanged.
 * The close icon clears a non-empty query first and collapses the bar only when the query is
 * already empty.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.crashlytics.CrashlyticsManager
import com.norneno.presentation.base.view.base.BaseEditText
import java.util.concurrent.TimeUnit
import com.jakewharton.rxbinding4.widget.textChanges
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import extensions.bindView
import extensions.getThemeColor as colorFromAttr
import extensions.hideKeyboard
import extensions.hide as makeGone
import extensions.show as makeVisible
import extensions.onTextChange
import extensions.setVisible
import extensions.showKeyboard

class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle)
{
    /**
     * Called with this SearchView, not the inner edit text, whenever the query field gains or
     * loses focus.
     */
    var onQueryTextFocusChangeListener: ((SearchView, Boolean) -> Unit)? = null
    /**
     * Each private callback is set through its matching setter at the end of the class and is
     * skipped while null.
     */
    private var onQueryTextChanged: ((String) -> Unit)? = null
    private var onQueryRxTextChanged: ((String) -> Unit)? = null
    private var onCloseCLick: (() -> Unit)? = null
    private var onExpandedChanged: ((Boolean) -> Unit)? = null

    private val searchEdit: BaseEditText by bindView(R.id.search_edit)
    private val searchIcon: IconImageView by bindView(R.id.search_icon)
    private val searchClose: IconImageView by bindView(R.id.search_close)
    private val searchContainer: RelativeLayout by bindView(R.id.search_container)
    private val searchDivider: View by bindView(R.id.searchDivider)

    /**
     * Each height is read from its dimension resource on first use only, and lazy caches it from
     * then on.
     */
    private val landscapeHeight = lazy(LandscapeHeightProvider(context))
    
    private val portraitHeight = lazy(PortraitHeightProvider(context))

    /**
     * Last orientation whose height was applied, so a configuration change resizes the bar only
     * when the orientation really differs.
     */
    private var currentOrientation = Configuration.ORIENTATION_UNDEFINED

    private class LandscapeHeightProvider(private val context: Context): () -> Int {
        override fun invoke(): Int
                = context.resources.getDimensionPixelSize(R.dimen.toolbar_height_landscape)
    }

    private class PortraitHeightProvider(private val context: Context): () -> Int {
        override fun invoke(): Int
                = context.resources.getDimensionPixelSize(R.dimen.toolbar_height_portrait)
    }

    init
    {
        val view = inflate(context, R.layout.custom_search_view, this)
        setBackgroundColor(context.colorFromAttr(R.attr.colorToolbar))
        with (view)
        {
            with (searchEdit)
            {
                val color = context.colorFromAttr(R.attr.colorToolbarTextLight)
                setHintTextColor(color)

                searchIcon.setImageColor(color)
                searchClose.setImageColor(color)

                val textColor = context.colorFromAttr(R.attr.colorToolbarText)
                try
                {
                    // A failure while tinting is logged rather than thrown, so construction of the
                    // view continues.
                    EditTextTint.Builder(this).withColor(textColor).build().applyTint()
                }
                catch (e: Exception)
                {
                    CrashlyticsManager.logThrowable(e)
                }

                onFocusChangeListener = View.OnFocusChangeListener(this@SearchView::onQueryFocusChanged)

                // Forwards every change, including an empty string, with no filter or delay,
                // unlike the debounced stream set up next.
                onTextChange {
                    onQueryTextChanged?.invoke(it)
                }

                subscribeQueryChanges()
            }

            searchClose.setOnClickListener(this@SearchView::onCloseClicked)
        }
    }

    /**
     * Resizes only when the new orientation differs from the one last applied; a null
     * configuration does nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let {
            if (currentOrientation == it.orientation) {
                return
            }

            applyOrientationHeight(it.orientation)
        }
    }

    /**
     * Runs after XML inflation and applies the starting orientation's height; a view built only in
     * code gets its first height at the next orientation change.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        currentOrientation = context.resources.configuration.orientation
        applyOrientationHeight(currentOrientation)
    }

    /**
     * Landscape uses the landscape dimension, and any other value, including undefined, uses the
     * portrait one. When the container has no layout params yet, nothing changes and
     * currentOrientation keeps its old value.
     */
    private fun applyOrientationHeight(orientation: Int) {
        searchContainer.layoutParams?.also {
            it.height = when (orientation) {
                Configuration.ORIENTATION_LANDSCAPE -> landscapeHeight.value
                else -> portraitHeight.value
            }

            searchContainer.layoutParams = it

            currentOrientation = orientation
        }
    }

    private fun subscribeQueryChanges()
    {
        // Empty text is filtered out, so clearing the query reaches only onQueryTextChanged.
        // Typing "a" and then "ab" within 700 ms emits only "ab", on the main thread.
        searchEdit.textChanges()
            .filter(NonEmptyFilter)
            .debounce(700, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onQueryRxTextChanged?.invoke(it.toString()) }
    }

    /**
     * Expanding focuses the field, opens the keyboard and shows the bar. Collapsing reverses that
     * and also empties the text, which fires onQueryTextChanged with an empty string. The listener
     * is told on every call, even when the bar is already in that state.
     */
    fun setExpanded(value: Boolean)
    {
        if (value)
        {
            searchEdit.requestFocus ()
            searchEdit.showKeyboard ()
            makeVisible ()
            onExpandedChanged?.invoke (value)
        }
        else
        {
            searchEdit.clearFocus ()
            searchEdit.hideKeyboard ()
            searchEdit.setText ("")
            makeGone ()
            onExpandedChanged?.invoke (value)
        }
    }

    private fun onQueryFocusChanged(v: View, hasFocus: Boolean)
    {
        onQueryTextFocusChangeListener?.invoke(this, hasFocus)
    }

    /**
     * Example: with query "cat", a tap only clears the text and the bar stays open; a second tap
     * on the now empty query collapses it. onCloseCLick fires after both taps.
     */
    private fun onCloseClicked(v: View)
    {
        if (query.isEmpty())
            setExpanded(false)
        else
            setQuery("")

        onCloseCLick?.invoke()

    }
    val editView: EditText
        get() = searchEdit

    val query: String
        get() = searchEdit.text.toString()

    fun setQuery(value: String) = searchEdit.setText(value)

    fun setDividerVisible(value: Boolean)
    {
        searchDivider.setVisible(value)
    }

    fun setHintText(text: String)
    {
        searchEdit.hint = text
    }

    /**
     * The companion object itself serves as the non-empty predicate, passed by name to filter in
     * subscribeQueryChanges.
     */
    private companion object NonEmptyFilter: (CharSequence) -> Boolean
    {
        override operator fun invoke(text: CharSequence): Boolean
                = text.isNotEmpty()
    }

    fun setOnQueryTextChanged(listener: ((String) -> Unit)?) { onQueryTextChanged = listener }

    fun setOnQueryRxTextChanged(listener: ((String) -> Unit)?) { onQueryRxTextChanged = listener }

    fun setOnCloseCLick(listener: (() -> Unit)?) { onCloseCLick = listener }

    fun setOnExpandedChanged(listener: ((Boolean) -> Unit)?) { onExpandedChanged = listener }
}
