/*
 * A themed toolbar view that inflates custom_toolbar into itself and shows three things: an
 * optional navigation view in a clickable container, a title, and a row of icon items added at
 * runtime. Colors come from theme attributes, while the layout editor uses fixed dp sizes and a
 * color resource instead. XML attributes can set the title and show the navigation container,
 * which stays hidden if the attribute is absent. The container height follows the screen
 * orientation: it is set when the view attaches, and a configuration change resets it only when
 * the orientation differs from the one last applied.
 */
package com.norneno.presentation.base.view.toolbar

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseImageView
import com.norneno.presentation.base.view.base.BaseTextView
import toolbar.DefaultNavigationView
import toolbar.PersonalFieldView
import toolbar.ToolbarMenuItem
import extensions.bindView
import extensions.dpToPx as dp
import extensions.dimenPx as getResDimen
import extensions.asString as getResString
import extensions.getThemeColor as resolveAttrColor
import extensions.resolveColor
import extensions.setVisible as setVisibleOrGone

class FSToolbar @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked on each click of the navigation container; while null, clicks do nothing.
     */
    var navigationClickListener: (() -> Unit)? = null

    private val toolbarNavigationView: FrameLayout by bindView(R.id.toolbarNavigationView)
    private val toolbarContainer: LinearLayout by bindView(R.id.toolbarContainer)
    private val toolbarTitle: BaseTextView by bindView(R.id.toolbarTitle)

    private val landscapeHeight: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_landscape) }
    private val portraitHeight: Int by lazy { context.resources.getDimensionPixelSize(R.dimen.toolbar_height_portrait) }

    /**
     * Orientation last applied by applyOrientation; onConfigurationChanged compares against it to
     * skip needless relayouts.
     */
    private var orientation = Configuration.ORIENTATION_UNDEFINED

    /**
     * A new view replaces whatever the container held and shows the container; null empties and
     * hides it.
     */
    var navigationView: PersonalFieldView? = null
        set(value) {
            field = value
            toolbarNavigationView.apply {
                removeAllViews()
                setVisibleOrGone(value != null)
                value?.let { addView(value) }
            }
        }

    /**
     * These three must stay above init, because Kotlin runs initializers in declaration order and
     * init reads iconColor. In the editor preview an item is 22 + 2 * 7 = 36 dp wide.
     */
    private val iconSize: Int = if (isInEditMode) context.dp(22) else getResDimen(R.dimen.toolbar_icon_size)
    private val iconPadding: Int = if (isInEditMode) context.dp(7) else getResDimen(R.dimen.toolbar_icon_padding)
    val iconColor: Int = if (isInEditMode) context.resolveColor(R.color.color_accent, false) else context.resolveAttrColor(R.attr.colorToolbarIcon)

    private fun View.onNavigationClick() {
        navigationClickListener?.invoke()
    }

    init {
        // Inflation comes first because the views bound by id above live in custom_toolbar.
        inflate(context, R.layout.custom_toolbar, this)
        // The setter makes the container visible, but the fsToolbarNavigation attribute read below
        // can hide it again.
        navigationView = DefaultNavigationView(context)

        navigationView?.setColor(iconColor)
        toolbarNavigationView.setOnClickListener { onNavigationClick() }

        toolbarContainer.background = ColorDrawable(context.resolveAttrColor(R.attr.colorToolbar))
        toolbarTitle.setTextColor(context.resolveAttrColor(R.attr.colorToolbarText))

        // The finally block recycles the TypedArray even if a lookup throws.
        context.obtainStyledAttributes(attrs, R.styleable.FSToolbar).run {
            try {
                val textId = getResourceId(R.styleable.FSToolbar_fsToolbarTitle, 0)
                if (textId != 0) {
                    // In the editor the string comes from context.getString directly instead of
                    // the asString extension.
                    val text = if (isInEditMode) context.getString(textId) else textId.getResString()
                    setTitle(text)
                }

                // Defaults to false, so a toolbar without this attribute hides the navigation
                // container even though it already holds the default view.
                getBoolean(R.styleable.FSToolbar_fsToolbarNavigation, false).also {
                    toolbarNavigationView.setVisibleOrGone(it)
                }
            } finally {
                recycle()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        orientation = context.resources.configuration.orientation
        applyOrientation(orientation)
    }

    /**
     * Only a real orientation change triggers a relayout; a null config is ignored.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        newConfig?.let {
            if (orientation != newConfig.orientation) {
                applyOrientation(newConfig.orientation)
            }
        }
    }

    /**
     * Any value other than LANDSCAPE, including UNDEFINED, gets the portrait height. Both
     * minimumHeight and layoutParams.height are set, and requestLayout makes the new height take
     * effect.
     */
    private fun applyOrientation(newOrientation: Int) {
        if (newOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            toolbarContainer.minimumHeight = landscapeHeight
            toolbarContainer.layoutParams.height = landscapeHeight
        } else {
            toolbarContainer.minimumHeight = portraitHeight
            toolbarContainer.layoutParams.height = portraitHeight
        }
        requestLayout()
        orientation = newOrientation
    }

    /**
     * Each item gets a fixed width of iconSize plus padding on both sides, the full parent height,
     * and a centered, tinted icon. It is appended after the existing children before being passed
     * to toolbarItem.bind.
     */
    fun addToolbarItem(toolbarItem: ToolbarMenuItem) {
        BaseImageView(context).apply {
            layoutParams = FrameLayout.LayoutParams(iconSize + 2 * iconPadding, FrameLayout.LayoutParams.MATCH_PARENT)
            setPadding(iconPadding, 0, iconPadding, 0)
            setImageColor(iconColor)
            scaleType = ImageView.ScaleType.CENTER
        }.also {
            toolbarContainer.addView(it)
            toolbarItem.bind(it)
        }
    }

    fun setTitle(@StringRes textId: Int) {
        toolbarTitle.text = textId.getResString()
    }

    fun setTitle(title: String) {
        toolbarTitle.text = title
    }

    /**
     * Removes every child of the container that addToolbarItem appends to.
     */
    fun clearToolbarItems() {
        toolbarContainer.removeAllViews()
    }
}
