package com.norneno.widgets

import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.NorneNo.NNSakura.R
import org.robolectric.Robolectric
import utils.ResourceStrings

/** A started activity in the app's theme, with the string source set as the app sets it. */
fun themedActivity(): AppCompatActivity =
    Robolectric.buildActivity(AppCompatActivity::class.java).apply { get().setTheme(R.style.AppTheme) }
        .setup().get().also { ResourceStrings.init(it) }

/** Attributes as a layout gives them: pairs of attribute id and XML value. */
fun attrs(vararg values: Pair<Int, String>): AttributeSet =
    Robolectric.buildAttributeSet().apply { values.forEach { addAttribute(it.first, it.second) } }.build()

/** What LayoutInflater calls once a view from a layout has its children. */
fun View.finishInflate() {
    View::class.java.getDeclaredMethod("onFinishInflate").apply { isAccessible = true }.invoke(this)
}
