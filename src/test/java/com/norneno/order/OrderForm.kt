package com.norneno.order

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.NorneNo.NNSakura.R
import com.norneno.data.dto.foods.Food
import com.norneno.data.dto.foods.FoodParameter
import com.norneno.data.dto.leftmenu.MenuTypeItem
import com.norneno.domain.App
import com.norneno.presentation.base.view.inputView.TextInputView
import com.norneno.presentation.feature.main.activity.MainActivity
import host.settle
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** The app started on BASKET with 2 x 12.5 in the basket, the form loaded. */
fun openOrderForm(): MainActivity {
    val food = Food(parameters = mutableListOf(FoodParameter().apply { parameterId = 7; cost = 12.5 }))
    App.instance().component().basket.apply { add(food); add(food) }
    val intent = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
        .putExtra(MainActivity.EXTRA_TYPE_ITEM, MenuTypeItem.BASKET)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get().also { settle(); settle() }
}

fun MainActivity.screen(): View = findViewById<ViewGroup>(R.id.main_content).getChildAt(0)

fun View.descendants(): List<View> =
    listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).descendants() } } ?: emptyList())

/** The form's input whose title starts with [title] ("Phone" finds the first phone field). */
fun MainActivity.input(title: String): TextInputView = screen().descendants().filterIsInstance<TextInputView>()
    .first { it.findViewById<TextView>(R.id.text_input_title).text.startsWith(title) }

val TextInputView.title get() = findViewById<TextView>(R.id.text_input_title).text.toString()

fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

fun AlertDialog.message() = findViewById<TextView>(android.R.id.message)?.text.toString()

/** The items of the list dialog that a spinner input opens. */
fun MainActivity.pickerItems(input: TextInputView): List<String> {
    input.performClick()
    val list = latestDialog().listView
    return (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
}

fun MainActivity.pick(input: TextInputView, item: String) {
    input.performClick()
    val list = latestDialog().listView
    list.performItemClick(null, (0 until list.adapter.count).first { list.adapter.getItem(it) == item }, 0)
}

/** A page's form sent to the stand-in as a browser sends it; a redirect is left for the caller. */
fun post(url: String, form: String = "") = (URL(url).openConnection() as HttpURLConnection).apply {
    requestMethod = "POST"
    doOutput = true
    instanceFollowRedirects = false
    outputStream.use { it.write(form.toByteArray()) }
}
