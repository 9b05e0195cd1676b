/*
 * A notice row that inflates a title and a button into itself and exposes setters for their text,
 * the button's visibility and its click listener. Null text is shown as an empty string. The
 * resource-id overloads resolve strings through the getString extension before passing them to the
 * String setters.
 */
package com.norneno.presentation.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.AttrRes
import com.NorneNo.NNSakura.R
import com.norneno.presentation.base.view.base.BaseTextView
import extensions.bindView
import extensions.getString as resourceString

class ShadowNotifyButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, @AttrRes defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle)
{
    private val shadowTitle: BaseTextView by bindView(R.id.shadow_title)
    private val shadowButton: TextView by bindView(R.id.shadow_button)

    init
    {
        inflate(context, R.layout.custom_shadow_notifify_with_button, this)
    }

    fun setTexts(
        title: String?,
        button: String?
    )
    {
        shadowTitle.text = title ?: ""
        shadowButton.text = button ?: ""
    }

    fun setTitle(title: String?)
    {
        shadowTitle.text = title ?: ""
    }

    fun setTitle(titleResId: Int)
    {
        setTitle(resourceString(titleResId))
    }

    fun setTextResources(
        titleResId: Int,
        buttonResId: Int
    ) = setTexts(resourceString(titleResId), resourceString(buttonResId))

    /**
     * false uses GONE, so the hidden button frees its space in the layout instead of leaving a
     * blank gap.
     */
    fun setButtonVisibility(value: Boolean)
    {
        shadowButton.visibility = if (value)
            View.VISIBLE
        else
            View.GONE
    }

    fun setOnButtonClickListener(l: OnClickListener)
    {
        shadowButton.setOnClickListener(l)
    }
}
